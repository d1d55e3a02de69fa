package backend;

import static backend.BackendData.contains;
import static backend.BackendData.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: the calls of the homes of students and parents. Tables (seed/homes.json):
 * app_versions (the institution's current app version), main_counts (a user's unread
 * announcements and messages), master_batches (course batches: their classes and students) and
 * batch_payments (a student's payment still due on a batch, or the payment of a free preview).
 */
final class HomeCalls implements AreaCalls {

    @Override
    public JsonObject answer(BackendData d, String call, Map<String, String> p, HttpExchange ex) {
        switch (call) {
            case "getPlaystoreAppVersion": return appVersion(d, number(p, "institution_id"));
            case "getMainPageNotifications": return mainCounts(d, d.userOf(p.get("apikey")), number(p, "ORGID"));
            case "getMasterBatch": return masterBatches(d, d.userOf(p.get("apikey")), number(p, "ORGID"));
            case "getMasterBatchClasses":
                return batchClasses(d, d.userOf(p.get("apikey")), number(p, "ORGID"), number(p, "master_batch_id"));
            default: return null;
        }
    }

    private static JsonObject appVersion(BackendData d, int institutionId) {
        for (JsonObject row : d.rows("app_versions"))
            if (row.get("institutionId").getAsInt() == institutionId) {
                JsonObject info = new JsonObject();
                info.add("version", row.get("version"));
                info.add("is_force_update", row.get("is_force_update"));
                JsonObject answer = new JsonObject();
                answer.add("versionInfo", info);
                return answer;
            }
        throw new BackendData.ApiError(404, BackendData.ERR_NOT_FOUND, "No app version for institution " + institutionId);
    }

    private static JsonObject mainCounts(BackendData d, BackendData.User u, int orgId) {
        JsonObject counts = new JsonObject();
        counts.addProperty("num_notifications", 0);
        counts.addProperty("num_messages", 0);
        for (JsonObject row : d.rows("main_counts"))
            if (row.get("userId").getAsInt() == u.userId && row.get("organizationId").getAsInt() == orgId) {
                counts.add("num_notifications", row.get("num_notifications"));
                counts.add("num_messages", row.get("num_messages"));
            }
        JsonObject answer = new JsonObject();
        answer.add("mainData", counts);
        return answer;
    }

    /** The user's batches in the organisation, with the batches still to pay and those on free preview. */
    private static JsonObject masterBatches(BackendData d, BackendData.User u, int orgId) {
        JsonArray batches = new JsonArray(), pending = new JsonArray(), freePreview = new JsonArray();
        JsonObject pendingIds = new JsonObject(), freePreviewIds = new JsonObject();
        for (JsonObject row : d.rows("master_batches"))
            if (row.get("organizationId").getAsInt() == orgId && contains(row.getAsJsonArray("students"), u.userId)) {
                JsonObject batch = row.deepCopy();
                batch.remove("organizationId");
                batch.remove("students");
                batches.add(batch);
                int batchId = row.get("master_batch_id").getAsInt();
                for (JsonObject pay : d.rows("batch_payments"))
                    if (pay.get("userId").getAsInt() == u.userId && pay.get("master_batch_id").getAsInt() == batchId) {
                        boolean due = pay.get("kind").getAsString().equals("pending");
                        JsonObject ids = due ? pendingIds : freePreviewIds;
                        if (!ids.has(String.valueOf(batchId))) {
                            (due ? pending : freePreview).add(batchId);
                            ids.add(String.valueOf(batchId), new JsonArray());
                        }
                        ids.getAsJsonArray(String.valueOf(batchId)).add(pay.get("payment_id"));
                    }
            }
        JsonObject answer = new JsonObject();
        answer.add("batches", batches);
        answer.add("masterbatch_pending", pending);
        answer.add("masterbatch_payment_ids", pendingIds);
        answer.add("free_preview_masterbatch", freePreview);
        answer.add("free_preview_masterbatch_payment", freePreviewIds);
        return answer;
    }

    private static JsonObject batchClasses(BackendData d, BackendData.User u, int orgId, int batchId) {
        for (JsonObject row : d.rows("master_batches"))
            if (row.get("master_batch_id").getAsInt() == batchId && row.get("organizationId").getAsInt() == orgId
                    && contains(row.getAsJsonArray("students"), u.userId)) {
                List<String> ids = Arrays.asList(row.get("class_ids").getAsString().split(","));
                JsonArray classes = new JsonArray();
                for (JsonObject c : d.table("classes"))
                    if (ids.contains(c.get("class_id").getAsString())) {
                        JsonObject item = new JsonObject();
                        item.add("class_id", c.get("class_id"));
                        item.add("name", c.get("name"));
                        classes.add(item);
                    }
                JsonObject answer = new JsonObject();
                answer.add("classes", classes);
                return answer;
            }
        throw new BackendData.ApiError(404, BackendData.ERR_NOT_FOUND, "No batch " + batchId + " for this user");
    }
}
