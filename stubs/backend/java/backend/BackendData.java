package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the app's backend server: its data and the rules of each call. The app's own
 * server cannot be had, so this holds an institution, its users, sessions and curriculum, seeded
 * from backend-seed.json (stubs/backend/data), and answers each call from them. BackendServer puts
 * it on HTTP. Readers at the end let tests see what the app sent (OTPs "sent", logs, downloads).
 */
public class BackendData {

    /** An answer other than 200: the HTTP status and the ErrorMsg body {code, message}. */
    public static class ApiError extends RuntimeException {
        public final int status;
        public final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    // Error codes of the app's backend that the screens check (RecoverPasswordAct, ResetPasswordAct,
    // BaseActivity.handleApiError, Constants.CLEAR_ACTIVE_SESSION), and two of this replacement.
    public static final int ERR_BAD_REQUEST = 10001;
    public static final int ERR_LOGGED_OUT = 10002;
    public static final int ERR_UNKNOWN_NUMBER = 10004;
    public static final int ERR_ACTIVE_SESSION = 10013;
    public static final int ERR_INVALID_OTP = 16009;
    public static final int ERR_NOT_FOUND = 10404;

    static class User {
        int userId;
        String name, username, email, contact_number, password, imgUrl;
        int number_verified, customFormFilled, num_packages;
        long birthday;
        List<Membership> orgs = new ArrayList<>();
        List<String> channels = new ArrayList<>();
        String apiKey;
    }

    static class Membership {
        int organizationId;
        String role;
    }

    static class Seed {
        JsonObject institution;
        List<JsonObject> organizations, classes, sections, lessons, materials, videos;
        List<User> users;
    }

    /** An OTP waiting to be verified, for one account. */
    private static class PendingOtp {
        final String otp;
        final int userId;

        PendingOtp(String otp, int userId) {
            this.otp = otp;
            this.userId = userId;
        }
    }

    private final Seed seed;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    /** api key → user id: the signed-in sessions. */
    private final Map<String, Integer> sessions = new HashMap<>();
    /** Keyed by the contact number's digits. */
    private final Map<String, PendingOtp> resetOtps = new HashMap<>();
    private final Map<String, PendingOtp> clearSessionOtps = new HashMap<>();
    private final Map<String, String> lastOtps = new HashMap<>();
    private final List<JsonObject> customLogs = new ArrayList<>();
    private final List<JsonObject> downloadsCompleted = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    public BackendData(Seed seed) {
        this.seed = seed;
        for (User u : seed.users) {
            users.put(u.userId, u);
            if (u.apiKey != null)
                sessions.put(u.apiKey, u.userId);
        }
    }

    /** The areas' own seed files beside backend-seed.json (stubs/backend/data/seed/<area>.json). */
    private static final String[] AREA_SEEDS = {"curriculum", "tests", "attendance", "courses", "homes", "admin"};

    /**
     * Reads backend-seed.json and the areas' seed files from the class path (stubs/backend/data is a
     * test resource root): their arrays of the same name are joined; arrays that Seed doesn't name
     * are tables of their own (rows).
     */
    public static BackendData fromSeed() {
        JsonObject all = readJson("/backend-seed.json");
        if (all == null)
            throw new IllegalStateException("backend-seed.json is not on the class path");
        for (String area : AREA_SEEDS) {
            JsonObject more = readJson("/seed/" + area + ".json");
            if (more == null)
                continue;
            for (Map.Entry<String, JsonElement> e : more.entrySet()) {
                JsonElement have = all.get(e.getKey());
                if (have != null && have.isJsonArray() && e.getValue().isJsonArray())
                    have.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                else
                    all.add(e.getKey(), e.getValue());
            }
        }
        BackendData d = new BackendData(new Gson().fromJson(all, Seed.class));
        for (Map.Entry<String, JsonElement> e : all.entrySet())
            if (e.getValue().isJsonArray() && !SEED_TABLES.contains(e.getKey())) {
                List<JsonObject> rows = d.rows(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray())
                    rows.add(row.getAsJsonObject());
            }
        return d;
    }

    private static final List<String> SEED_TABLES = java.util.Arrays.asList(
            "organizations", "classes", "sections", "lessons", "materials", "videos", "users");

    private static JsonObject readJson(String resource) {
        InputStream in = BackendData.class.getResourceAsStream(resource);
        if (in == null)
            return null;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An area's own table, live: the area's calls and tests read and change it (empty at first). */
    public synchronized List<JsonObject> rows(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    // ---- calls ----

    /** getSupportInfo(portal): the institution's support item. */
    public synchronized JsonObject supportInfo(String portal) {
        require(portal, "portal");
        if (!portal.equals(seed.institution.get("portal").getAsString()))
            throw new ApiError(404, ERR_NOT_FOUND, "No institution is registered for the portal " + portal);
        JsonObject answer = new JsonObject();
        answer.add("supportItem", seed.institution.get("supportItem").deepCopy());
        return answer;
    }

    /** getUserMeta(apikey): the user with its organisations, its channels and its number of packages. */
    public synchronized JsonObject userMeta(String apiKey) {
        User u = userOf(apiKey);
        JsonObject user = new JsonObject();
        user.addProperty("userId", u.userId);
        user.addProperty("name", u.name);
        user.addProperty("username", u.username);
        user.addProperty("email", u.email);
        user.addProperty("contact_number", u.contact_number);
        user.addProperty("imgUrl", u.imgUrl);
        user.addProperty("number_verified", u.number_verified);
        user.addProperty("customFormFilled", u.customFormFilled);
        user.addProperty("birthday", u.birthday);
        JsonArray orgData = new JsonArray();
        for (Membership m : u.orgs) {
            JsonObject org = organization(m.organizationId).deepCopy();
            org.addProperty("role", m.role);
            orgData.add(org);
        }
        user.add("orgData", orgData);
        JsonObject answer = new JsonObject();
        answer.add("user", user);
        answer.addProperty("num_packages", u.num_packages);
        answer.add("channels", new Gson().toJsonTree(u.channels));
        return answer;
    }

    /** customLog(apikey, ORGID, data): kept, with the user it came from. */
    public synchronized void customLog(String apiKey, String orgId, String details) {
        User u = userOf(apiKey);
        JsonObject log = new JsonObject();
        log.addProperty("userId", u.userId);
        log.addProperty("orgId", integer(orgId, "ORGID"));
        log.add("details", parseJson(details));
        customLogs.add(log);
    }

    /** offlineDownloadComplete(apikey, ORGID, material_id, data): kept as a completed download. */
    public synchronized void downloadComplete(String apiKey, String orgId, String materialId, String details) {
        User u = userOf(apiKey);
        JsonObject done = new JsonObject();
        done.addProperty("userId", u.userId);
        done.addProperty("orgId", integer(orgId, "ORGID"));
        done.addProperty("materialId", integer(materialId, "material_id"));
        done.add("details", parseJson(details));
        downloadsCompleted.add(done);
    }

    /** logout(apikey): the key is no longer valid. */
    public synchronized void logout(String apiKey) {
        userOf(apiKey);
        sessions.remove(apiKey);
    }

    /**
     * getResetOtp(data). The first request names a contact_number: one account there gets an OTP;
     * several accounts give the account list to choose from (no OTP). The second request names
     * the chosen user_id with the typed text as username, and that account gets the OTP. An
     * account with a live session (signed in on another device) gets 10013 instead.
     */
    public synchronized JsonObject resetOtp(String data) {
        JsonObject body = parseJson(data);
        User user;
        if (body.has("user_id")) {
            user = users.get(body.get("user_id").getAsInt());
            String typed = string(body, "username");
            if (user == null || typed == null
                    || !(digits(typed).equals(digits(user.contact_number)) || typed.equals(user.username)))
                throw new ApiError(404, ERR_UNKNOWN_NUMBER, "No account is registered with this number");
        } else {
            String number = string(body, "contact_number");
            require(number, "contact_number");
            List<User> accounts = usersWithNumber(number);
            if (accounts.isEmpty())
                throw new ApiError(404, ERR_UNKNOWN_NUMBER, "No account is registered with this number");
            if (accounts.size() > 1)
                return accountList(accounts);
            user = accounts.get(0);
        }
        if (sessions.containsValue(user.userId))
            throw new ApiError(409, ERR_ACTIVE_SESSION,
                    "This account is signed in on another device. Clear that session to sign in here.");
        resetOtps.put(digits(user.contact_number), new PendingOtp(sendOtp(user.contact_number), user.userId));
        return new JsonObject();
    }

    /**
     * verifyResetOtp(data) with otp, contact_number, password, confirm_password: the right OTP sets
     * the account's password and signs it in (a new api key); a wrong one gives 16009.
     */
    public synchronized JsonObject verifyResetOtp(String data) {
        JsonObject body = parseJson(data);
        String number = string(body, "contact_number");
        require(number, "contact_number");
        PendingOtp pending = resetOtps.get(digits(number));
        if (pending == null || !pending.otp.equals(string(body, "otp")))
            throw new ApiError(422, ERR_INVALID_OTP, "Invalid OTP, please try again");
        String password = string(body, "password");
        require(password, "password");
        if (!password.equals(string(body, "confirm_password")))
            throw new ApiError(400, ERR_BAD_REQUEST, "The passwords do not match");
        resetOtps.remove(digits(number));
        User user = users.get(pending.userId);
        user.password = password;
        JsonObject response = new JsonObject();
        response.addProperty("apikey", signIn(user.userId));
        JsonObject answer = new JsonObject();
        answer.add("verifiedOtpResponse", response);
        return answer;
    }

    /** getClearSessionOtp(data) with contact_number: an OTP to end the sessions of that number. */
    public synchronized void clearSessionOtp(String data) {
        String number = string(parseJson(data), "contact_number");
        require(number, "contact_number");
        List<User> accounts = usersWithNumber(number);
        if (accounts.isEmpty())
            throw new ApiError(404, ERR_UNKNOWN_NUMBER, "No account is registered with this number");
        clearSessionOtps.put(digits(number), new PendingOtp(sendOtp(accounts.get(0).contact_number), -1));
    }

    /** verifyClearSessionOtp(data) with otp, contact_number: the right OTP ends the number's sessions. */
    public synchronized void verifyClearSessionOtp(String data) {
        JsonObject body = parseJson(data);
        String number = string(body, "contact_number");
        require(number, "contact_number");
        PendingOtp pending = clearSessionOtps.get(digits(number));
        if (pending == null || !pending.otp.equals(string(body, "otp")))
            throw new ApiError(422, ERR_INVALID_OTP, "Invalid OTP, please try again");
        clearSessionOtps.remove(digits(number));
        for (User u : usersWithNumber(number))
            sessions.values().removeIf(id -> id == u.userId);
    }

    /** The file a material downloads (student/materials/<id>/download). */
    public synchronized String materialFileName(int materialId) {
        for (JsonObject m : seed.materials)
            if (m.get("material_id").getAsInt() == materialId)
                return m.get("file_name").getAsString();
        throw new ApiError(404, ERR_NOT_FOUND, "No material " + materialId);
    }

    // ---- readers for tests ----

    /** The last OTP "sent" to this number (any separators), or null. */
    public synchronized String lastOtp(String contactNumber) {
        return lastOtps.get(digits(contactNumber));
    }

    /** customLog calls received: {userId, orgId, details}. */
    public synchronized List<JsonObject> customLogs() {
        return new ArrayList<>(customLogs);
    }

    /** offlineDownloadComplete calls received: {userId, orgId, materialId, details}. */
    public synchronized List<JsonObject> downloadsCompleted() {
        return new ArrayList<>(downloadsCompleted);
    }

    public synchronized String passwordOf(int userId) {
        return users.get(userId).password;
    }

    /** Whether the key belongs to a live session. */
    public synchronized boolean isSignedIn(String apiKey) {
        return apiKey != null && sessions.containsKey(apiKey);
    }

    /** Starts a session for the user, as a sign-in does, and gives its api key. */
    public synchronized String signIn(int userId) {
        String key = "ak-" + userId + "-" + Long.toHexString(random.nextLong());
        sessions.put(key, userId);
        return key;
    }

    /** A seed table (classes, sections, lessons, materials, videos, organizations), as copies. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows;
        switch (name) {
            case "organizations": rows = seed.organizations; break;
            case "classes": rows = seed.classes; break;
            case "sections": rows = seed.sections; break;
            case "lessons": rows = seed.lessons; break;
            case "materials": rows = seed.materials; break;
            case "videos": rows = seed.videos; break;
            default: rows = tables.getOrDefault(name, Collections.emptyList());
        }
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject row : rows)
            copy.add(row.deepCopy());
        return copy;
    }

    // ---- helpers ----

    /** The signed-in user of an api key; 10002 (logged out) for any other key. */
    User userOf(String apiKey) {
        Integer id = apiKey == null ? null : sessions.get(apiKey);
        if (id == null)
            throw new ApiError(401, ERR_LOGGED_OUT, "You have been logged out, please sign in again");
        return users.get(id);
    }

    /** The users, for the areas' calls (package only). */
    synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** A user by id, or null. */
    synchronized User user(int userId) {
        return users.get(userId);
    }

    private JsonObject organization(int organizationId) {
        for (JsonObject o : seed.organizations)
            if (o.get("organizationId").getAsInt() == organizationId)
                return o;
        throw new IllegalStateException("seed: no organization " + organizationId);
    }

    private List<User> usersWithNumber(String number) {
        List<User> found = new ArrayList<>();
        String d = digits(number);
        for (User u : users.values())
            if (!d.isEmpty() && digits(u.contact_number).equals(d))
                found.add(u);
        return found;
    }

    private JsonObject accountList(List<User> accounts) {
        JsonArray list = new JsonArray();
        for (User u : accounts) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", u.userId);
            row.addProperty("name", u.name);
            row.addProperty("username", u.username);
            if (!u.orgs.isEmpty()) {
                Membership m = u.orgs.get(0);
                row.addProperty("role", m.role);
                row.addProperty("organizationName", organization(m.organizationId).get("organizationName").getAsString());
            }
            row.addProperty("imgUrl", u.imgUrl);
            list.add(row);
        }
        JsonObject pkt = new JsonObject();
        pkt.add("accountList", list);
        JsonObject answer = new JsonObject();
        answer.add("accountListpkt", pkt);
        return answer;
    }

    /** Makes an OTP and "sends" it: printed here, standing in for the SMS gateway. */
    private String sendOtp(String contactNumber) {
        String otp = String.format("%06d", random.nextInt(1000000));
        lastOtps.put(digits(contactNumber), otp);
        System.out.println("[backend SMS to " + contactNumber + "] Your OTP is " + otp);
        return otp;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void require(String value, String name) {
        if (value == null || value.isEmpty())
            throw new ApiError(400, ERR_BAD_REQUEST, "Missing " + name);
    }

    /** A whole-number field of a call; 400 (10001) when it is missing or not a number. */
    static int integer(String value, String name) {
        require(value, name);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError(400, ERR_BAD_REQUEST, name + " is not a number");
        }
    }

    /** The call's field `name` as a whole number, as integer does. */
    static int number(Map<String, String> p, String name) {
        return integer(p.get(name), name);
    }

    /** The first row whose `key` holds value; 404 (10404) when there is none. */
    static JsonObject find(List<JsonObject> rows, String key, int value) {
        for (JsonObject row : rows)
            if (row.has(key) && row.get(key).getAsInt() == value)
                return row;
        throw new ApiError(404, ERR_NOT_FOUND, "No " + key + " " + value);
    }

    /** Whether a seed list of ids (absent is empty) holds id. */
    static boolean contains(JsonArray ids, int id) {
        for (int i = 0; ids != null && i < ids.size(); i++)
            if (ids.get(i).getAsInt() == id)
                return true;
        return false;
    }

    private static JsonObject parseJson(String data) {
        require(data, "data");
        try {
            return JsonParser.parseString(data).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, ERR_BAD_REQUEST, "data is not a JSON object");
        }
    }
}
