package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/** Backend replacement: the calls of tests and exams: attempts, uploads. */
final class TestCalls implements AreaCalls {

    @Override
    public JsonObject answer(BackendData d, String call, Map<String, String> p, HttpExchange ex) throws IOException {
        switch (call) {
            case "uploadMedia": return uploadMedia(d, p, ex);
            default: return null;
        }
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
