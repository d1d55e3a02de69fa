package backend;

import static backend.BackendData.contains;
import static backend.BackendData.integer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: the calls of attendance, ratings and live classes. Seed tables
 * (seed/attendance.json): "attendance" (a class held or planned: its day is given as months from
 * the current one and the day of that month, UTC, so the data stays around today), "attendance_users"
 * (a student's status and ratings in it; a row without them gives the class no rating),
 * "live_classes" (recordings) and "parent_children".
 */
final class AttendanceCalls implements AreaCalls {

    @Override
    public JsonObject answer(BackendData d, String call, Map<String, String> p, HttpExchange ex) {
        switch (call) {
            case "getStudentAttendClassList": return classList(d, p);
            case "getStudentAttendanceRecord": {
                JsonObject cls = classOf(d, p);
                studentOf(d, p.get("apikey"), cls, -1);
                JsonObject record = new JsonObject();
                record.add("class_id", cls.get("class_id"));
                record.add("class_name", cls.get("name"));
                JsonObject answer = new JsonObject();
                answer.add("studentClassAttend", record);
                return answer;
            }
            case "getAttendance": return month(d, p, -1);
            case "getParentAttendance": return month(d, p, integer(p.get("user_id"), "user_id"));
            case "getLiveClasses": {
                int classId = classOf(d, p).get("class_id").getAsInt();
                JsonArray items = new JsonArray();
                for (JsonObject live : d.rows("live_classes"))
                    if (live.get("class_id").getAsInt() == classId)
                        items.add(live.deepCopy());
                JsonObject answer = new JsonObject();
                answer.add("liveClassItems", items);
                return answer;
            }
            case "setAttendanceRating": return rate(d, p);
            default: return null;
        }
    }

    /** The user's classes, or a parent's children's classes with the child. */
    private static JsonObject classList(BackendData d, Map<String, String> p) {
        BackendData.User user = d.userOf(p.get("apikey"));
        JsonArray list = new JsonArray();
        for (JsonObject cls : d.table("classes")) {
            for (int id : studentsOf(d, user.userId)) {
                if (!contains(cls.getAsJsonArray("students"), id))
                    continue;
                JsonObject item = new JsonObject();
                item.add("class_id", cls.get("class_id"));
                item.add("class_name", cls.get("name"));
                if (id != user.userId) {
                    item.addProperty("child_id", id);
                    item.add("child_name", childRow(d, user.userId, id).get("child_name"));
                }
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("studentAttendClassList", list);
        return answer;
    }

    /**
     * The month's classes ("m yyyy") of the signed-in student, or of userId: that student, or the
     * child of that parent, when the signed-in user is that student or a parent of it.
     */
    private static JsonObject month(BackendData d, Map<String, String> p, int userId) {
        JsonObject cls = classOf(d, p);
        int student = studentOf(d, p.get("apikey"), cls, userId);
        String period = p.get("period");
        String[] parts = period == null ? new String[0] : period.trim().split(" ");
        int month = parts.length == 2 ? integer(parts[0], "period") : 0;
        if (month < 1 || month > 12)
            throw new BackendData.ApiError(400, BackendData.ERR_BAD_REQUEST, "period is not \"<month> <year>\"");
        int year = integer(parts[1], "period");
        int classId = cls.get("class_id").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonObject row : d.rows("attendance")) {
            LocalDate day = dayOf(row);
            if (row.get("class_id").getAsInt() != classId || day.getMonthValue() != month || day.getYear() != year)
                continue;
            JsonObject mine = attendanceUser(d, row.get("attendance_id").getAsInt(), student);
            if (mine == null)
                continue;
            long date = day.atStartOfDay(ZoneOffset.UTC).toEpochSecond();
            JsonObject item = new JsonObject();
            item.add("attendanceId", row.get("attendance_id"));
            item.addProperty("classId", classId);
            item.addProperty("classDate", date);
            item.addProperty("teacher_class_date", date);
            item.add("teacher_start_time", row.get("start"));
            item.add("teacher_end_time", row.get("end"));
            item.add("signinStatus", row.get("signin_status"));
            JsonObject rating = new JsonObject();
            for (String key : new String[]{"userStatus", "uRatingTeacherArrival", "uRatingTeacher",
                    "pRatingTeacherArrival", "pRatingTeacher"})
                rating.add(key, mine.get(key));
            JsonArray ratings = new JsonArray();
            if (mine.has("userStatus"))
                ratings.add(rating);
            item.add("userAttendanceRatings", ratings);
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("studentMonthlyAttendance", list);
        return answer;
    }

    /**
     * A rating of the class's teacher (arrival 1-4, class 1-5), by the student (u*) or a parent
     * (p*); only for a signed class (1, 4, 5) that the student was present at or late for.
     */
    private static JsonObject rate(BackendData d, Map<String, String> p) {
        BackendData.User user = d.userOf(p.get("apikey"));
        int attendanceId = integer(p.get("attendance_id"), "attendance_id");
        JsonObject held = null;
        for (JsonObject row : d.rows("attendance"))
            if (row.get("attendance_id").getAsInt() == attendanceId
                    && row.get("class_id").getAsInt() == integer(p.get("class_id"), "class_id"))
                held = row;
        int arrival = integer(p.get("rating_teacher_arrival"), "rating_teacher_arrival");
        int teacher = integer(p.get("rating_teacher"), "rating_teacher");
        if (held == null)
            throw new BackendData.ApiError(404, BackendData.ERR_NOT_FOUND, "No such class");
        if (arrival < 1 || arrival > 4 || teacher < 1 || teacher > 5)
            throw new BackendData.ApiError(400, BackendData.ERR_BAD_REQUEST, "Ratings out of range");
        JsonObject mine = null;
        for (int student : studentsOf(d, user.userId))
            if (mine == null)
                mine = attendanceUser(d, attendanceId, student);
        if (mine == null)
            throw new BackendData.ApiError(403, BackendData.ERR_BAD_REQUEST, "You were not in this class");
        int signin = held.get("signin_status").getAsInt();
        int status = mine.get("userStatus").getAsInt();
        if (!(signin == 1 || signin == 4 || signin == 5) || !(status == 1 || status == 2))
            throw new BackendData.ApiError(403, BackendData.ERR_BAD_REQUEST, "You can't rate this class");
        boolean parent = mine.get("user_id").getAsInt() != user.userId;
        mine.addProperty(parent ? "pRatingTeacherArrival" : "uRatingTeacherArrival", arrival);
        mine.addProperty(parent ? "pRatingTeacher" : "uRatingTeacher", teacher);
        return new JsonObject();
    }

    private static JsonObject classOf(BackendData d, Map<String, String> p) {
        int classId = integer(p.get("class_id"), "class_id");
        for (JsonObject cls : d.table("classes"))
            if (cls.get("class_id").getAsInt() == classId)
                return cls;
        throw new BackendData.ApiError(404, BackendData.ERR_NOT_FOUND, "No class " + classId);
    }

    /**
     * The student whose attendance is asked: userId (or the signed-in user for -1), or that
     * parent's child in the class; the signed-in user must be the student or its parent.
     */
    private static int studentOf(BackendData d, String apiKey, JsonObject cls, int userId) {
        int me = d.userOf(apiKey).userId;
        List<Integer> mine = studentsOf(d, me);
        for (int id : studentsOf(d, userId < 0 ? me : userId))
            if (mine.contains(id) && contains(cls.getAsJsonArray("students"), id))
                return id;
        throw new BackendData.ApiError(403, BackendData.ERR_BAD_REQUEST, "Not a student of this class");
    }

    /** The user and the children of the user as a parent. */
    private static List<Integer> studentsOf(BackendData d, int userId) {
        List<Integer> ids = new java.util.ArrayList<>();
        ids.add(userId);
        for (JsonObject row : d.rows("parent_children"))
            if (row.get("parent_id").getAsInt() == userId)
                ids.add(row.get("child_id").getAsInt());
        return ids;
    }

    private static JsonObject childRow(BackendData d, int parentId, int childId) {
        for (JsonObject row : d.rows("parent_children"))
            if (row.get("parent_id").getAsInt() == parentId && row.get("child_id").getAsInt() == childId)
                return row;
        return null;
    }

    /** The live row of a student in a held class, or null. */
    private static JsonObject attendanceUser(BackendData d, int attendanceId, int userId) {
        for (JsonObject row : d.rows("attendance_users"))
            if (row.get("attendance_id").getAsInt() == attendanceId && row.get("user_id").getAsInt() == userId)
                return row;
        return null;
    }

    /** The row's day: month_offset months from today's month (UTC), on its day of the month. */
    private static LocalDate dayOf(JsonObject row) {
        LocalDate today = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneOffset.UTC).toLocalDate();
        return today.withDayOfMonth(1).plusMonths(row.get("month_offset").getAsInt())
                .withDayOfMonth(row.get("day").getAsInt());
    }
}
