package backend;

import static backend.BackendData.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: the calls of tests and exams: attempts, uploads. A user's attempts are the
 * rows of the table submissions (resource_id, resource_type: 2 an exercise, another a quiz,
 * class_id, marks, grade, passed; the curriculum's ranks read them too), which may also carry
 * attempt_id, test_date, total_mark, perfect and user_test_time. A row of test_prerequisites
 * {resource_id, resource_type, after, message} locks that test, with the message, until the user
 * has passed the exercise `after`.
 */
final class TestCalls implements AreaCalls {

    @Override
    public JsonObject answer(BackendData d, String call, Map<String, String> p, HttpExchange ex) throws IOException {
        switch (call) {
            case "uploadMedia": return uploadMedia(d, p, ex);
            case "getPastTestList": return pastAttempts(d, p, "exercise_id", true, "exercises");
            case "getPastQuizList": return pastAttempts(d, p, "quiz_id", false, "quizzes");
            default: return null;
        }
    }

    /**
     * getPastTestList(apikey, ORGID, exercise_id, class_id) / getPastQuizList(apikey, ORGID,
     * quiz_id): the user's attempts, oldest first, under `listName`, with best_grade; 8004 while a
     * prerequisite is not passed.
     */
    private static JsonObject pastAttempts(BackendData d, Map<String, String> p, String idName, boolean exercise, String listName) {
        BackendData.User user = d.userOf(p.get("apikey"));
        int testId = number(p, idName);
        int classId = exercise ? number(p, "class_id") : -1;
        List<JsonObject> submissions = d.table("submissions");
        for (JsonObject lock : d.table("test_prerequisites"))
            if (lock.get("resource_id").getAsInt() == testId && (lock.get("resource_type").getAsInt() == 2) == exercise
                    && !passed(submissions, user.userId, lock.get("after").getAsInt()))
                throw new BackendData.ApiError(403, CurriculumCalls.ERR_PREREQUISITE, lock.get("message").getAsString());
        JsonArray attempts = new JsonArray();
        double best = 0;
        for (int i = 0; i < submissions.size(); i++) {
            JsonObject s = submissions.get(i);
            if (s.get("user_id").getAsInt() != user.userId || s.get("resource_id").getAsInt() != testId
                    || (s.get("resource_type").getAsInt() == 2) != exercise || (exercise && s.get("class_id").getAsInt() != classId))
                continue;
            double grade = s.get("grade").getAsDouble(), marks = s.get("marks").getAsDouble();
            JsonObject a = new JsonObject();
            a.addProperty("attempt_id", s.has("attempt_id") ? s.get("attempt_id").getAsInt() : i + 1);
            a.addProperty("test_id", testId);
            a.addProperty("test_date", s.has("test_date") ? s.get("test_date").getAsLong() : 0);
            a.addProperty("mark", marks);
            a.addProperty("total_mark", s.has("total_mark") ? s.get("total_mark").getAsDouble() : grade > 0 ? Math.round(marks * 100 / grade) : 0);
            a.addProperty("grade", grade);
            a.add("passed", s.get("passed"));
            a.addProperty("perfect", s.has("perfect") ? s.get("perfect").getAsInt() : grade >= 100 ? 1 : 0);
            a.addProperty("user_test_time", s.has("user_test_time") ? s.get("user_test_time").getAsInt() : 0);
            attempts.add(a);
            best = Math.max(best, grade);
        }
        JsonObject answer = new JsonObject();
        answer.add(listName, attempts);
        answer.addProperty("best_grade", best);
        return answer;
    }

    private static boolean passed(List<JsonObject> submissions, int userId, int exerciseId) {
        for (JsonObject s : submissions)
            if (s.get("user_id").getAsInt() == userId && s.get("resource_id").getAsInt() == exerciseId
                    && s.get("resource_type").getAsInt() == 2 && s.get("passed").getAsInt() == 1)
                return true;
        return false;
    }

    /**
     * uploadMedia(apikey, ORGID; multipart parts "entity" and "uploaded_file"): keeps the file as a
     * row of "uploads" {name, userId, entity, bytes (Base64)} and answers fileDetails.url, where
     * GET /files/<name> serves it.
     */
    private static JsonObject uploadMedia(BackendData d, Map<String, String> p, HttpExchange ex) throws IOException {
        BackendData.User user = d.userOf(p.get("apikey"));
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0)
            throw new BackendData.ApiError(400, BackendData.ERR_BAD_REQUEST, "Not a multipart upload");
        // with a line break in front, every part starts after CRLF "--boundary" CRLF and ends before the next
        byte[] body = ("\r\n" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        String fileName = null, entity = "{}";
        byte[] delimiter = ("\r\n--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersAt = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersAt);
            int contentAt = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersAt);
            if (next < 0 || contentAt < 0 || contentAt > next)
                break;
            String headers = new String(body, headersAt, contentAt - headersAt, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, contentAt + 4, next);
            if (headers.contains("name=\"uploaded_file\"")) {
                file = content;
                int f = headers.indexOf("filename=\"");
                fileName = f < 0 ? "file" : headers.substring(f + 10, headers.indexOf('"', f + 10));
            } else if (headers.contains("name=\"entity\"")) {
                entity = new String(content, StandardCharsets.UTF_8);
            }
            start = next;
        }
        if (file == null || file.length == 0)
            throw new BackendData.ApiError(400, BackendData.ERR_BAD_REQUEST, "No file was uploaded");
        String name = "upload-" + (d.rows("uploads").size() + 1) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("userId", user.userId);
        row.add("entity", JsonParser.parseString(entity));
        row.addProperty("bytes", Base64.getEncoder().encodeToString(file));
        d.rows("uploads").add(row);
        JsonObject details = new JsonObject();
        details.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + name);
        JsonObject about = row.get("entity").isJsonObject() ? row.getAsJsonObject("entity") : new JsonObject();
        if (about.has("user_id")) // a user's photo (AdminCalls' screens): it becomes the user's picture
            for (BackendData.User u : d.users())
                if (u.userId == about.get("user_id").getAsInt())
                    u.imgUrl = details.get("url").getAsString();
        JsonObject answer = new JsonObject();
        answer.add("fileDetails", details);
        return answer;
    }

    /** The bytes of an uploaded file, or null when no upload has this name. */
    static byte[] uploadedFile(BackendData d, String name) {
        for (JsonObject row : d.table("uploads"))
            if (row.get("name").getAsString().equals(name))
                return Base64.getDecoder().decode(row.get("bytes").getAsString());
        return null;
    }

    /** Where the bytes of what first begin in data from `from` on, or -1. */
    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i + what.length <= data.length; i++) {
            for (int j = 0; j < what.length; j++)
                if (data[i + j] != what[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
