package backend;

import static backend.BackendData.find;
import static backend.BackendData.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend replacement: the calls of the class curriculum: classes, sections, lesson plans,
 * materials, offline videos and ranks. Besides the seed's classes, sections, lessons, materials
 * and videos it reads the tables exercises, submissions (each attempt of a user at an exercise or
 * test: resource_id, resource_type, class_id, marks, grade, passed), material_views (kept by
 * getStudentMaterials) and batch_payments (a student's payment still due on a course, kind
 * "pending", or a free preview, kind "free_preview"; the course is the master batch that a class
 * was made for, its course_id). A student's stats come from these rows; a
 * class ranks its students by average grade, ties sharing a rank.
 */
final class CurriculumCalls implements AreaCalls {

    static final int ERR_PREREQUISITE = 8004;

    @Override
    public JsonObject answer(BackendData d, String call, Map<String, String> p, HttpExchange ex) {
        switch (call) {
            case "getSections": {
                BackendData.User u = d.userOf(p.get("apikey"));
                JsonObject cls = classOf(d, u, number(p, "class_id"));
                int classId = cls.get("class_id").getAsInt();
                JsonObject answer = new JsonObject();
                answer.add("classItem", classItem(d, cls, u.userId));
                JsonArray sections = new JsonArray();
                for (JsonObject s : rowsWith(d.table("sections"), "class_id", classId))
                    sections.add(section(d, s, u.userId));
                answer.add("sections", sections);
                int courseId = cls.get("course_id").getAsInt();
                payments(d, u.userId, courseId, "pending", "courses_payments_pending", "courses_payment_ids", answer);
                payments(d, u.userId, courseId, "free_preview", "free_preview_courses", "free_preview_courses_payments", answer);
                return answer;
            }
            case "getLessonPlan": {
                BackendData.User u = d.userOf(p.get("apikey"));
                JsonObject section = find(d.table("sections"), "id", number(p, "section_id"));
                classOf(d, u, section.get("class_id").getAsInt());
                JsonArray lessons = new JsonArray();
                for (JsonObject l : rowsWith(d.table("lessons"), "section_id", section.get("id").getAsInt())) {
                    if (l.has("material_id"))
                        l.add("id", l.get("material_id"));
                    else
                        attemptLimit(d, u.userId, l);
                    lessons.add(l);
                }
                JsonObject answer = new JsonObject();
                answer.add("section", section(d, section, u.userId));
                answer.add("lessons", lessons);
                JsonArray exercises = new JsonArray();
                for (JsonObject e : rowsWith(d.table("exercises"), "section_id", section.get("id").getAsInt())) {
                    JsonObject best = best(d, u.userId, e.get("id").getAsInt(), e.get("resource_type").getAsInt());
                    e.addProperty("passed", best == null ? 0 : best.get("passed").getAsInt());
                    e.addProperty("perfect", best != null && best.get("grade").getAsInt() == 100 ? 1 : 0);
                    attemptLimit(d, u.userId, e);
                    exercises.add(e);
                }
                answer.add("exercises", exercises);
                return answer;
            }
            case "getStudentMaterials": {
                BackendData.User u = d.userOf(p.get("apikey"));
                JsonObject m = openMaterial(d, u.userId, number(p, "material_id"));
                JsonObject material = new JsonObject();
                material.add("material_id", m.get("material_id"));
                material.add("file_name", m.get("file_name"));
                material.addProperty("url", absolute(ex, m.get("url").getAsString()));
                material.add("type", m.get("type"));
                String link = m.get("ispring_cloud_link").getAsString();
                material.addProperty("ispring_cloud_link", link.isEmpty() ? "" : absolute(ex, link));
                List<JsonObject> views = d.rows("material_views");
                synchronized (d) {
                    if (rowsWith(views, "material_id", m.get("material_id").getAsInt()).stream()
                            .noneMatch(v -> v.get("user_id").getAsInt() == u.userId)) {
                        JsonObject view = new JsonObject();
                        view.addProperty("user_id", u.userId);
                        view.add("material_id", m.get("material_id"));
                        views.add(view);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("material", material);
                return answer;
            }
            case "getFileDetails":
            case "getVideoDownload": {
                BackendData.User u = d.userOf(p.get("apikey"));
                JsonObject m = openMaterial(d, u.userId, number(p, "material_id"));
                JsonObject video = new JsonObject();
                video.add("material_id", m.get("material_id"));
                video.add("material_name", m.get("name"));
                video.addProperty("description", "");
                video.addProperty("vimeo_url", 0);
                for (JsonObject v : rowsWith(d.table("videos"), "material_id", m.get("material_id").getAsInt())) {
                    video = v;
                    // a hosted (vimeo) video gives its files only through getVideoDownload
                    if (call.equals("getFileDetails") && v.get("vimeo_url").getAsInt() != 0)
                        video.remove("video_array");
                    else
                        for (JsonElement type : v.getAsJsonArray("video_array"))
                            type.getAsJsonObject().addProperty("url", absolute(ex, type.getAsJsonObject().get("url").getAsString()));
                }
                JsonObject answer = new JsonObject();
                answer.add("videoItem", video);
                return answer;
            }
            case "getStudentRank": {
                BackendData.User u = d.userOf(p.get("apikey"));
                JsonObject cls = classOf(d, u, number(p, "class_id"));
                List<JsonObject> stats = new ArrayList<>();
                int attempts = 0, progress = 0;
                for (JsonElement id : cls.getAsJsonArray("students")) {
                    JsonObject s = studentStats(d, cls, id.getAsInt());
                    attempts += s.get("attempts").getAsInt();
                    progress += s.get("progress").getAsInt();
                    stats.add(s);
                }
                rank(stats, "avg_grade");
                JsonObject classStats = new JsonObject();
                classStats.add("className", cls.get("name"));
                classStats.addProperty("tutorName", d.user(cls.getAsJsonArray("tutors").get(0).getAsInt()).name);
                classStats.addProperty("cAttempts", attempts);
                classStats.addProperty("classProgress", stats.isEmpty() ? 0 : progress / stats.size());
                JsonObject answer = new JsonObject();
                answer.add("classStats", classStats);
                answer.add("studentStats", array(stats));
                return answer;
            }
            case "loadTestRank": {
                d.userOf(p.get("apikey"));
                int resourceId = number(p, "resource_id"), resourceType = number(p, "resource_type");
                int classId = number(p, "class_id"), page = number(p, "page"), limit = number(p, "limit");
                Map<Integer, JsonObject> best = new HashMap<>();
                for (JsonObject s : d.table("submissions"))
                    if (s.get("resource_id").getAsInt() == resourceId && s.get("resource_type").getAsInt() == resourceType
                            && s.get("class_id").getAsInt() == classId) {
                        JsonObject had = best.get(s.get("user_id").getAsInt());
                        if (had == null || had.get("marks").getAsDouble() < s.get("marks").getAsDouble())
                            best.put(s.get("user_id").getAsInt(), s);
                    }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject s : best.values()) {
                    JsonObject row = new JsonObject();
                    row.add("user_id", s.get("user_id"));
                    row.addProperty("name", d.user(s.get("user_id").getAsInt()).name);
                    row.add("marks", s.get("marks"));
                    row.add("grade", s.get("grade"));
                    rows.add(row);
                }
                rank(rows, "marks");
                int from = Math.min(rows.size(), Math.max(0, (page - 1) * limit));
                JsonObject answer = new JsonObject();
                answer.add("submissions", array(rows.subList(from, Math.min(rows.size(), from + limit))));
                return answer;
            }
            default: return null;
        }
    }

    /** The class, which the user must study or teach in. */
    private static JsonObject classOf(BackendData d, BackendData.User u, int classId) {
        JsonObject cls = find(d.table("classes"), "class_id", classId);
        for (String role : new String[]{"students", "tutors"})
            for (JsonElement id : cls.getAsJsonArray(role))
                if (id.getAsInt() == u.userId)
                    return cls;
        throw new BackendData.ApiError(404, BackendData.ERR_NOT_FOUND, "No class " + classId);
    }

    /** The class with the student's stats, as ClassPacket's Class_old. */
    private static JsonObject classItem(BackendData d, JsonObject cls, int userId) {
        List<JsonObject> all = new ArrayList<>();
        JsonObject mine = null;
        for (JsonElement id : cls.getAsJsonArray("students")) {
            JsonObject s = studentStats(d, cls, id.getAsInt());
            all.add(s);
            if (id.getAsInt() == userId)
                mine = s;
        }
        rank(all, "avg_grade");
        JsonObject stats = mine == null ? studentStats(d, cls, userId) : mine;
        int ties = 0;
        for (JsonObject s : all)
            if (s != stats && stats.has("rank") && s.get("rank").getAsInt() == stats.get("rank").getAsInt())
                ties++;
        stats.addProperty("rank_ties", ties);
        stats.addProperty("num_students", all.size());
        JsonObject item = new JsonObject();
        item.add("id", cls.get("class_id"));
        item.add("name", cls.get("name"));
        item.add("course_id", cls.get("course_id"));
        item.add("stats", stats);
        return item;
    }

    /** A student's progress in a class, from their submissions and the materials they opened. */
    private static JsonObject studentStats(BackendData d, JsonObject cls, int userId) {
        Set<Integer> sections = new HashSet<>();
        for (JsonObject s : rowsWith(d.table("sections"), "class_id", cls.get("class_id").getAsInt()))
            sections.add(s.get("id").getAsInt());
        int exercises = 0, passed = 0, perfect = 0, attempts = 0, graded = 0, gradeSum = 0, materials = 0, viewed = 0;
        for (JsonObject e : d.table("exercises")) {
            if (!sections.contains(e.get("section_id").getAsInt()))
                continue;
            exercises++;
            attempts += attempts(d, userId, e.get("id").getAsInt());
            JsonObject best = best(d, userId, e.get("id").getAsInt(), e.get("resource_type").getAsInt());
            if (best != null) {
                graded++;
                gradeSum += best.get("grade").getAsInt();
                passed += best.get("passed").getAsInt();
                perfect += best.get("grade").getAsInt() == 100 ? 1 : 0;
            }
        }
        for (JsonObject l : d.table("lessons"))
            if (l.has("material_id") && sections.contains(l.get("section_id").getAsInt())) {
                materials++;
                for (JsonObject v : rowsWith(d.rows("material_views"), "material_id", l.get("material_id").getAsInt()))
                    if (v.get("user_id").getAsInt() == userId)
                        viewed++;
            }
        JsonObject s = new JsonObject();
        s.addProperty("user_id", userId);
        s.addProperty("name", d.user(userId).name);
        s.addProperty("exercises", exercises);
        s.addProperty("passed", passed);
        s.addProperty("materials", materials);
        s.addProperty("mat_uviews", viewed);
        s.addProperty("avg_grade", graded == 0 ? 0 : gradeSum / graded);
        s.addProperty("num_badges", exercises);
        s.addProperty("badges_earned", perfect);
        s.addProperty("attempts", attempts);
        float progress = exercises + materials == 0 ? 0 : (passed + viewed) * 100f / (exercises + materials);
        s.addProperty("class_progress", progress);
        s.addProperty("progress", (int) progress);
        return s;
    }

    /** A section with the student's stats on its exercises. */
    private static JsonObject section(BackendData d, JsonObject section, int userId) {
        int num = 0, passed = 0, graded = 0, gradeSum = 0, attempts = 0;
        for (JsonObject e : rowsWith(d.table("exercises"), "section_id", section.get("id").getAsInt())) {
            num++;
            attempts += attempts(d, userId, e.get("id").getAsInt());
            JsonObject best = best(d, userId, e.get("id").getAsInt(), e.get("resource_type").getAsInt());
            if (best != null) {
                graded++;
                gradeSum += best.get("grade").getAsInt();
                passed += best.get("passed").getAsInt();
            }
        }
        section.addProperty("num_exercises", num);
        section.addProperty("user_passed", passed);
        section.addProperty("avg_grade", graded == 0 ? 0 : gradeSum / graded);
        section.addProperty("user_attempts", attempts);
        return section;
    }

    /** The material, once its prerequisite (a material the student must have opened) is met. */
    private static JsonObject openMaterial(BackendData d, int userId, int materialId) {
        JsonObject m = find(d.table("materials"), "material_id", materialId);
        if (m.has("prerequisite")) {
            int before = m.get("prerequisite").getAsInt();
            boolean met = rowsWith(d.rows("material_views"), "material_id", before).stream()
                    .anyMatch(v -> v.get("user_id").getAsInt() == userId);
            if (!met)
                throw new BackendData.ApiError(403, ERR_PREREQUISITE, "Please complete \""
                        + find(d.table("materials"), "material_id", before).get("name").getAsString() + "\" first.");
        }
        return m;
    }

    /** The student's best submission (by grade) on an exercise or test, or null. */
    private static JsonObject best(BackendData d, int userId, int resourceId, int resourceType) {
        JsonObject best = null;
        for (JsonObject s : d.table("submissions"))
            if (s.get("user_id").getAsInt() == userId && s.get("resource_id").getAsInt() == resourceId
                    && s.get("resource_type").getAsInt() == resourceType
                    && (best == null || best.get("grade").getAsInt() < s.get("grade").getAsInt()))
                best = s;
        return best;
    }

    /** A test's or exercise's attempt limit (max_attempts, -1 where the seed sets none) and the student's attempts. */
    private static void attemptLimit(BackendData d, int userId, JsonObject test) {
        if (!test.has("max_attempts"))
            test.addProperty("max_attempts", -1);
        test.addProperty("user_attempts", attempts(d, userId, test.get("id").getAsInt()));
    }

    private static int attempts(BackendData d, int userId, int exerciseId) {
        int n = 0;
        for (JsonObject s : rowsWith(d.table("submissions"), "resource_id", exerciseId))
            if (s.get("user_id").getAsInt() == userId)
                n++;
        return n;
    }

    /** Sorts best first by key and numbers the ranks; equal values share a rank (1, 2, 2, 4). */
    private static void rank(List<JsonObject> rows, String key) {
        rows.sort((a, b) -> Double.compare(b.get(key).getAsDouble(), a.get(key).getAsDouble()));
        for (int i = 0; i < rows.size(); i++)
            rows.get(i).addProperty("rank", i > 0 && rows.get(i).get(key).getAsDouble() == rows.get(i - 1).get(key).getAsDouble()
                    ? rows.get(i - 1).get("rank").getAsInt() : i + 1);
    }

    /** The user's courses with a payment of this kind: their ids, and each id's payment ids. */
    private static void payments(BackendData d, int userId, int courseId, String kind, String listName, String mapName, JsonObject into) {
        JsonArray courses = new JsonArray();
        JsonObject ids = new JsonObject();
        for (JsonObject pay : d.table("batch_payments"))
            if (pay.get("userId").getAsInt() == userId && pay.get("kind").getAsString().equals(kind)) {
                String course = pay.get("master_batch_id").getAsString();
                if (!ids.has(course)) {
                    ids.add(course, new JsonArray());
                    courses.add(pay.get("master_batch_id").getAsInt());
                }
                ids.getAsJsonArray(course).add(pay.get("payment_id"));
            }
        into.add(listName, courses);
        // the server sends an empty list rather than an empty map
        into.add(mapName, ids.size() == 0 ? new JsonArray() : ids);
    }

    /** Where a file of /files/ has moved (a row {name, location} of "moved_files"), or null. */
    static String movedTo(BackendData d, String name) {
        for (JsonObject row : d.table("moved_files"))
            if (row.get("name").getAsString().equals(name))
                return row.get("location").getAsString();
        return null;
    }

    /** Absolute address on this server of a path it serves (files/…, webviews/…). */
    private static String absolute(HttpExchange ex, String path) {
        if (path.startsWith("http://") || path.startsWith("https://"))
            return path;
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + path;
    }

    private static List<JsonObject> rowsWith(List<JsonObject> rows, String key, int value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows)
            if (row.has(key) && row.get(key).getAsInt() == value)
                found.add(row);
        return found;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows)
            a.add(row);
        return a;
    }
}
