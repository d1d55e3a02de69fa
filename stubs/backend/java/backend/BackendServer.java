package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement of the app's backend server, which cannot be had: the JDK's HTTP server on
 * 127.0.0.1 (port 18089, the backend_domain setting), answering from BackendData. Tests start it
 * in-process with start(); `main` runs it on its own.
 *
 * Routes:
 * - POST /api/<call>: the RallavexAPI calls, form-encoded fields (apikey, ORGID, the call's own
 *   fields; a JSON body travels as the field "data"). Answers 200 with a JSON packet, or an
 *   error status with ErrorMsg {"code","message"}.
 * - GET /api/student/materials/<id>/download: the material's file (LessonPlan's iSpring link).
 * - GET /files/<name>: the small files of stubs/backend/data/files (materials, videos), and the
 *   files uploaded by uploadMedia (TestCalls); a moved file (CurriculumCalls.movedTo) answers 301.
 * - GET /webviews/...: a plain HTML page naming the path, for the app's web screens.
 */
public final class BackendServer {

    public static final int PORT = 18089;
    /**
     * Robolectric loads this class once per sandbox; the running HttpServer (a JDK class) is kept
     * in the system properties so that a start from another sandbox replaces it instead of
     * failing on the taken port.
     */
    private static final String RUNNING = "backend.BackendServer.running";
    private static final Pattern MATERIAL_DOWNLOAD = Pattern.compile("student/materials/(\\d+)/download");

    private static HttpServer server;
    private static ExecutorService executor;
    private static int serverPort;
    private static BackendData data;
    /** The calls of each area of the app, each in its own class: the first that knows a call answers it. */
    private static final AreaCalls[] AREAS = {new CurriculumCalls(), new TestCalls(), new AttendanceCalls(),
            new CourseCalls(), new HomeCalls(), new AdminCalls()};

    private BackendServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Backend replacement on http://127.0.0.1:" + port + "/ (api/ under it)");
        Thread.currentThread().join();
    }

    /** Starts on 18089; does nothing if this server already runs there. */
    public static void start() {
        start(PORT);
    }

    public static synchronized void start(int port) {
        if (server != null && serverPort == port && System.getProperties().get(RUNNING) == server)
            return;
        stop();
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof HttpServer)
            ((HttpServer) other).stop(0);
        if (data == null)
            data = BackendData.fromSeed();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend replacement: cannot listen on port " + port, e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", BackendServer::handle);
        server.start();
        serverPort = port;
        System.getProperties().put(RUNNING, server);
    }

    public static synchronized void stop() {
        if (server == null)
            return;
        server.stop(0);
        executor.shutdownNow();
        System.getProperties().remove(RUNNING, server);
        server = null;
    }

    /** Back to the seed: sessions, passwords, OTPs and the recorded calls start afresh. */
    public static synchronized void reset() {
        data = BackendData.fromSeed();
    }

    /** The data the server answers from, with the readers for tests. */
    public static synchronized BackendData data() {
        if (data == null)
            data = BackendData.fromSeed();
        return data;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring("/api/".length()));
            } else if (path.startsWith("/files/")) {
                sendFile(ex, path.substring("/files/".length()));
            } else if (path.startsWith("/webviews/")) {
                String name = escapeHtml(path);
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + name
                        + "</title></head><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                throw new BackendData.ApiError(404, BackendData.ERR_NOT_FOUND, "Not found: " + path);
            }
        } catch (BackendData.ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            sendJson(ex, e.status, error);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 500);
            error.addProperty("message", "Server error: " + e);
            sendJson(ex, 500, error);
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String call) throws IOException {
        Matcher download = MATERIAL_DOWNLOAD.matcher(call);
        if (download.matches()) {
            sendFile(ex, data().materialFileName(Integer.parseInt(download.group(1))));
            return;
        }
        Map<String, String> p = params(ex);
        BackendData d = data();
        JsonObject answer = new JsonObject();
        switch (call) {
            case "getSupportInfo": answer = d.supportInfo(p.get("portal")); break;
            case "getUserMeta": answer = d.userMeta(p.get("apikey")); break;
            case "customLog": d.customLog(p.get("apikey"), p.get("ORGID"), p.get("data")); break;
            case "offlineDownloadComplete":
                d.downloadComplete(p.get("apikey"), p.get("ORGID"), p.get("material_id"), p.get("data"));
                break;
            case "logout": d.logout(p.get("apikey")); break;
            case "getResetOtp": answer = d.resetOtp(p.get("data")); break;
            case "verifyResetOtp": answer = d.verifyResetOtp(p.get("data")); break;
            case "getClearSessionOtp": d.clearSessionOtp(p.get("data")); break;
            case "verifyClearSessionOtp": d.verifyClearSessionOtp(p.get("data")); break;
            default:
                answer = null;
                for (AreaCalls area : AREAS)
                    if ((answer = area.answer(d, call, p, ex)) != null)
                        break;
                if (answer == null)
                    throw new BackendData.ApiError(404, BackendData.ERR_NOT_FOUND, "No such call: " + call);
        }
        sendJson(ex, 200, answer);
    }

    /** The query's fields and, for a form-encoded body, the body's. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void sendFile(HttpExchange ex, String name) throws IOException {
        byte[] uploaded = TestCalls.uploadedFile(data(), name);
        if (uploaded != null) {
            send(ex, 200, contentType(name), uploaded);
            return;
        }
        String moved = CurriculumCalls.movedTo(data(), name);
        if (moved != null) {
            ex.getResponseHeaders().set("Location", moved);
            send(ex, 301, "text/plain; charset=utf-8", ("Moved to " + moved).getBytes(StandardCharsets.UTF_8));
            return;
        }
        InputStream in = name.contains("/") || name.contains("\\") || name.startsWith(".")
                ? null : BackendServer.class.getResourceAsStream("/files/" + name);
        if (in == null)
            throw new BackendData.ApiError(404, BackendData.ERR_NOT_FOUND, "No file " + name);
        byte[] bytes;
        try (InputStream file = in) {
            bytes = readAll(file);
        }
        send(ex, 200, contentType(name), bytes);
    }

    private static String contentType(String name) {
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
