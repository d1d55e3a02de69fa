package backend;

import static backend.BackendData.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Backend replacement: the calls of the admin and teacher pages' features: user photos. */
final class AdminCalls implements AreaCalls {

    /** The app's role numbers (SharedPrefs.getUserRole) by index. */
    private static final List<String> ROLES = Arrays.asList("tutor", "student", "admin", "institute", "parent");

    @Override
    public JsonObject answer(BackendData d, String call, Map<String, String> p, HttpExchange ex) {
        switch (call) {
            case "getClassListForImgCapture": return classes(d, p);
            case "getUsersForImgCapture": return users(d, p);
            default: return null;
        }
    }

    /** The classes of the organisation; a tutor gets the ones they teach. */
    private static JsonObject classes(BackendData d, Map<String, String> p) {
        BackendData.User me = d.userOf(p.get("apikey"));
        int org = number(p, "ORGID");
        boolean tutor = "tutor".equals(roleIn(me, org));
        JsonArray list = new JsonArray();
        for (JsonObject c : d.table("classes")) {
            if (c.get("organizationId").getAsInt() != org)
                continue;
            if (tutor && !c.getAsJsonArray("tutors").contains(new JsonPrimitive(me.userId)))
                continue;
            JsonObject row = new JsonObject();
            row.addProperty("class_id", c.get("class_id").getAsInt());
            row.addProperty("class_name", c.get("name").getAsString());
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("classes", list);
        return answer;
    }

    /** The organisation's users of a role whose name holds search; noImg 1: only those without a picture. */
    private static JsonObject users(BackendData d, Map<String, String> p) {
        d.userOf(p.get("apikey"));
        int org = number(p, "ORGID");
        int role = number(p, "role");
        boolean noImg = number(p, "noImg") == 1;
        String search = p.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (BackendData.User u : d.users()) {
            String img = u.imgUrl == null ? "" : u.imgUrl;
            if (ROLES.indexOf(roleIn(u, org)) != role || role < 0 || !u.name.toLowerCase(Locale.ROOT).contains(search)
                    || noImg && !img.isEmpty())
                continue;
            JsonObject row = new JsonObject();
            row.addProperty("user_id", u.userId);
            row.addProperty("name", u.name);
            row.addProperty("img_url", img);
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("userList", list);
        return answer;
    }

    private static String roleIn(BackendData.User u, int org) {
        for (BackendData.Membership m : u.orgs)
            if (m.organizationId == org)
                return m.role;
        return null;
    }
}
