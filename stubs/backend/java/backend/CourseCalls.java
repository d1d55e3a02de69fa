package backend;

import static backend.BackendData.find;
import static backend.BackendData.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.List;
import java.util.Map;

/**
 * Backend replacement: the calls of course packages, bookings and payments, from the tables of
 * seed/courses.json: course_bundles (the institution's packages and their courses), course_curricula,
 * course_bookings (each student's bookings: a payment id, the package, its parts and their status;
 * "pending" until paid; a free preview's booking is marked free_preview) and course_fee_templates.
 * A checkout's payment comes in only for a paid booking. No payment gateway stands behind it: a booking
 * stays as it is until a test changes its row.
 */
final class CourseCalls implements AreaCalls {
    static final int ERR_ALREADY_ENROLLED = 20003;
    static final int ERR_NOT_PAID = 20004;

    @Override
    public JsonObject answer(BackendData d, String call, Map<String, String> p, HttpExchange ex) {
        synchronized (d) {
            switch (call) {
                case "getOrgBundles": {
                    JsonObject bundle = find(d.rows("course_bundles"), "institution_bundle_id", number(p, "institution_bundle_id")).deepCopy();
                    bundle.remove("course_ids");
                    return with("bundle", bundle);
                }
                case "getCourseId": {
                    JsonArray courses = new JsonArray();
                    for (JsonElement id : find(d.rows("course_bundles"), "institution_bundle_id", number(p, "institution_bundle_id")).getAsJsonArray("course_ids")) {
                        JsonObject course = new JsonObject();
                        course.add("course_id", id);
                        courses.add(course);
                    }
                    return with("courses", courses);
                }
                case "getCurriculum":
                    return with("course_curriculum", find(d.rows("course_curricula"), "course_id", number(p, "course_id")).deepCopy());
                case "getBooking": {
                    int userId = d.userOf(p.get("apikey")).userId;
                    if (p.containsKey("payment_id"))
                        return with("booking", booking(d, userId, number(p, "payment_id")).deepCopy());
                    JsonArray bookings = new JsonArray();
                    for (JsonObject b : d.rows("course_bookings"))
                        if (b.get("user_id").getAsInt() == userId && !b.has("free_preview"))
                            bookings.add(b.deepCopy());
                    return with("bookings", bookings);
                }
                case "getTemplate": {
                    d.userOf(p.get("apikey"));
                    JsonArray templates = new JsonArray();
                    for (JsonObject t : d.rows("course_fee_templates"))
                        templates.add(t.deepCopy());
                    return with("payload", with("feesTemplates", templates));
                }
                case "enrollForFree":
                    return enrollForFree(d, d.userOf(p.get("apikey")).userId, p.get("data"));
                case "checkPaymentStatus": {
                    JsonObject b = booking(d, d.userOf(p.get("apikey")).userId, number(p, "payment_id"));
                    if (!b.get("paymentStatus").getAsString().equals("paid"))
                        throw new BackendData.ApiError(402, ERR_NOT_PAID, "The payment has not come in");
                    return new JsonObject();
                }
                default:
                    return null;
            }
        }
    }

    /**
     * A free-preview enrolment in a bundle: a booking of its own, unpaid and kept out of the student's
     * list of bookings (which are purchases); 20003 when the student already holds a booking of it.
     */
    private static JsonObject enrollForFree(BackendData d, int userId, String data) {
        JsonObject body;
        try {
            body = JsonParser.parseString(data).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BackendData.ApiError(400, BackendData.ERR_BAD_REQUEST, "data is not a JSON object");
        }
        if (!body.has("bundle_id"))
            throw new BackendData.ApiError(400, BackendData.ERR_BAD_REQUEST, "Missing bundle_id");
        JsonObject bundle = find(d.rows("course_bundles"), "bundle_id", body.get("bundle_id").getAsInt());
        List<JsonObject> bookings = d.rows("course_bookings");
        int paymentId = 900;
        for (JsonObject b : bookings) {
            if (b.get("user_id").getAsInt() == userId && b.get("package_id").getAsInt() == bundle.get("bundle_id").getAsInt())
                throw new BackendData.ApiError(409, ERR_ALREADY_ENROLLED, "You are already enrolled in this course");
            paymentId = Math.max(paymentId, b.get("payment_id").getAsInt());
        }
        JsonObject booking = new JsonObject();
        booking.addProperty("payment_id", paymentId + 1);
        booking.addProperty("user_id", userId);
        booking.add("package_id", bundle.get("bundle_id"));
        booking.add("packageName", bundle.get("bundle_name"));
        booking.addProperty("totalAmount", "0.00");
        booking.addProperty("paymentStatus", "pending");
        booking.add("partDetails", new JsonArray());
        booking.addProperty("free_preview", 1);
        bookings.add(booking);
        JsonObject enrolment = new JsonObject();
        enrolment.addProperty("payment_id", paymentId + 1);
        return with("bundle", enrolment);
    }

    private static JsonObject booking(BackendData d, int userId, int paymentId) {
        JsonObject b = find(d.rows("course_bookings"), "payment_id", paymentId);
        if (b.get("user_id").getAsInt() != userId)
            throw new BackendData.ApiError(404, BackendData.ERR_NOT_FOUND, "No booking " + paymentId);
        return b;
    }

    private static JsonObject with(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }
}
