// Stand-in server (tests only) for every server the code calls, which cannot be reached here: the
// app's own API (geed/GeedEnv), the SDK's operation ("hunter") and passport APIs
// (game/operation/data/Env, passport/data/ApiEnvironment), BI upload, the online heartbeat, and the
// files the package config names (APK, background image). It computes each answer from the request
// and its own memory (accounts, tokens, SMS codes, check-ins, events); it does not check signatures.
// Reached through the JVM's HTTP proxy setting: start() sets http.proxyHost/http.proxyPort to its
// port on 127.0.0.1, so the code's own http:// hosts stay as written and arrive here in absolute form.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One request as the handlers see it: query and body parameters merged into params. */
    static final class Call {
        String method, host, path, body, authorization, range, cookie;
        final Map<String, Object> params = new LinkedHashMap<>();

        String str(String key) {
            Object v = params.get(key);
            return v == null ? null : v.toString();
        }

        String need(String key) throws Fail {
            String v = str(key);
            if (v == null || v.isEmpty()) throw new Fail(422, -42200, key + " 不能为空");
            return v;
        }
    }

    /** An error answer: HTTP status, body code, message and optional "errors" object. */
    static final class Fail extends Exception {
        final int http, code;
        final Map<String, Object> errors;

        Fail(int http, int code, String message) {
            this(http, code, message, null);
        }

        Fail(int http, int code, String message, Map<String, Object> errors) {
            super(message);
            this.http = http;
            this.code = code;
            this.errors = errors;
        }
    }

    /** A success with a body code or message other than the plain one. */
    record Answer(int code, String message, Object data) { }

    /** A raw reply (files, pages): status, content type, extra headers, bytes. */
    record Reply(int status, String type, Map<String, String> headers, byte[] bytes) { }

    interface Handler {
        Object handle(Call c) throws Fail;
    }

    enum Family { APP, SDK, ONLINE, RAW }

    private record Route(Family family, Handler handler) { }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new HashMap<>();
    private volatile long clockOffsetMillis;

    final Sdk sdk;
    final Game game;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        sdk = new Sdk(this);
        game = new Game(this);
    }

    /** Starts a new server on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer();
            s.http.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops the server and removes the proxy setting. */
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- what tests may read or change ----

    /** The last SMS (or voice) code sent to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        return sdk.lastSmsCode(mobile);
    }

    /**
     * Everything recorded under a kind, oldest first: "bi" (each uploaded event), "thinkingdata"
     * (each ThinkingData event), "active" (install reports), "heartbeat", "enterZone", "role", "order",
     * "agreement", "qrcode".
     */
    public List<Map<String, Object>> records(String kind) {
        return game.records(kind);
    }

    /**
     * A copy of the fields of the account with this username, mobile, e-mail, uid, quick-login device or
     * social id ("wechat:<openid>"), with its live tokens; null if none.
     */
    public Map<String, Object> account(String usernameMobileOrUid) {
        return sdk.accountView(usernameMobileOrUid);
    }

    /**
     * Changes a top-level setting of the SDK servers (data/sdk-config.json), e.g. "invitation_required",
     * or "unavailable_message" (the SDK's hosts answer 503 with it while it is not null).
     */
    public void sdkSetting(String key, Object value) {
        sdk.config.put(key, value);
    }

    /** Serves the APK with one byte changed (true) or whole (false). */
    public void damageApk(boolean damaged) {
        game.apkDamaged = damaged;
    }

    /** Moves the server's clock forward, or back (server time, token expiry, durations, check-in days). */
    public void advanceClock(long seconds) {
        clockOffsetMillis += seconds * 1000;
    }

    long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    // ---- routing ----

    /** Registers a handler; scope "P" (passport host), "H" (hunter host) or "" (any host). */
    void route(String scope, String methodAndPath, Family family, Handler h) {
        routes.put(scope + ":" + methodAndPath, new Route(family, h));
    }

    void app(String methodAndPath, Handler h) {
        route("", methodAndPath, Family.APP, h);
    }

    void sdk(String scope, String methodAndPath, Handler h) {
        route(scope, methodAndPath, Family.SDK, h);
    }

    void online(String methodAndPath, Handler h) {
        route("", methodAndPath, Family.ONLINE, h);
    }

    void raw(String scope, String methodAndPath, Handler h) {
        route(scope, methodAndPath, Family.RAW, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            Call c = read(ex);
            String scope = c.host.contains("passport") ? "P" : c.host.contains("hunter") ? "H" : "";
            Route r = routes.get(scope + ":" + c.method + " " + c.path);
            if (r == null) r = routes.get(":" + c.method + " " + c.path);
            if (r == null && c.method.equals("HEAD")) r = routes.get(":GET " + c.path);
            Reply reply = r == null
                    ? json(404, Json.map("message", "no such endpoint: " + c.method + " " + c.host + c.path))
                    : answer(r, c);
            send(ex, reply, c.method.equals("HEAD"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, json(500, Json.map("message", String.valueOf(e))), false);
        }
    }

    private Reply answer(Route r, Call c) {
        try {
            // while the SDK setting "unavailable_message" is set, the SDK's hosts answer 503 with it
            Object unavailable = sdk.config.get("unavailable_message");
            if (r.family == Family.SDK && unavailable != null) throw new Fail(503, 503, unavailable.toString());
            // the SDK's clients stamp each request with their idea of server time (seconds); one far
            // off is refused with the code that makes them sync the clock (GET /v1/time) and retry
            if (r.family == Family.SDK && !c.path.equals("/v1/time") && String.valueOf(c.params.get("timestamp")).matches("\\d+")
                    && Math.abs(Long.parseLong(c.str("timestamp")) - now() / 1000) > 300) {
                throw new Fail(422, -14, "请求已过期，请校准时间");
            }
            Object out = r.handler.handle(c);
            if (out instanceof Reply) return (Reply) out;
            Answer a = out instanceof Answer ? (Answer) out : new Answer(0, "success", out);
            switch (r.family) {
                case APP:
                    return json(200, Json.map("statusCode", 200, "code", 200, "status", "success",
                            "message", a.message, "data", a.data));
                case SDK:
                    return json(200, Json.map("code", a.code, "message", a.message, "status", "success",
                            "status_code", 200, "data", a.data));
                default:
                    return json(200, Json.map("data", a.data));
            }
        } catch (Fail f) {
            switch (r.family) {
                case APP: // the app's API reports failures in a 200 body (GeedRetryController.checkSuccess)
                    return json(200, Json.map("statusCode", f.http, "code", f.code, "status", "fail",
                            "message", f.getMessage()));
                case SDK:
                    return json(f.http, Json.map("code", f.code, "message", f.getMessage(), "status", "error",
                            "status_code", f.http, "errors", f.errors));
                default:
                    return json(f.http, Json.map("code", f.code, "message", f.getMessage()));
            }
        }
    }

    private static Call read(HttpExchange ex) throws IOException {
        Call c = new Call();
        URI uri = ex.getRequestURI();
        c.method = ex.getRequestMethod();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        c.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        c.path = uri.getRawPath();
        c.authorization = ex.getRequestHeaders().getFirst("Authorization");
        c.range = ex.getRequestHeaders().getFirst("Range");
        c.cookie = ex.getRequestHeaders().getFirst("Cookie");
        form(uri.getRawQuery(), c.params);
        try (InputStream in = ex.getRequestBody()) {
            c.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!c.body.isEmpty() && type != null) {
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form(c.body, c.params);
            } else if (type.startsWith("application/json") && c.body.trim().startsWith("{")) {
                c.params.putAll(Json.object(c.body));
            }
        }
        return c;
    }

    private static void form(String raw, Map<String, Object> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", Collections.emptyMap(),
                Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, Reply r, boolean head) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.type);
        // Headers.set/put spell names "Content-length", and on the JVM HttpURLConnection.getHeaderFields()
        // keys keep the sent case (Aria looks up "Content-Length" there), so these are written as a real
        // server spells them (putAll keeps the case here, JDK 17); the server adds its own Content-length too
        Map<String, List<String>> spelled = new LinkedHashMap<>();
        r.headers.forEach((k, v) -> spelled.put(k, List.of(v)));
        spelled.put("Content-Length", List.of(String.valueOf(r.bytes.length)));
        ex.getResponseHeaders().putAll(spelled);
        if (head) {
            ex.sendResponseHeaders(r.status, -1);
            return;
        }
        ex.sendResponseHeaders(r.status, r.bytes.length == 0 ? -1 : r.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.bytes);
        }
    }

    // ---- files ----

    /** The data folder beside this class: stubs/server/standin/data. */
    static Path dataDir() {
        Path p = Paths.get("stubs", "server", "standin", "data");
        if (Files.isDirectory(p)) return p.toAbsolutePath();
        try { // from target/test-classes back to the project
            Path classes = Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return classes.getParent().getParent().resolve(p);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in data folder not found", e);
        }
    }

    static byte[] data(String name) {
        try {
            return Files.readAllBytes(dataDir().resolve(name));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file as it is served; a Range "bytes=a-b" request gets 206 with that part. */
    static Reply file(Call c, byte[] all, String type) throws Fail {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Accept-Ranges", "bytes");
        if (c.range == null || !c.range.startsWith("bytes=")) return new Reply(200, type, headers, all);
        String[] ab = c.range.substring(6).split("-", -1);
        int from = ab[0].isEmpty() ? Math.max(0, all.length - Integer.parseInt(ab[1])) : Integer.parseInt(ab[0]);
        int to = ab[0].isEmpty() || ab[1].isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(ab[1]));
        if (from >= all.length || from > to) {
            headers.put("Content-Range", "bytes */" + all.length);
            return new Reply(416, type, headers, new byte[0]);
        }
        headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        ByteArrayOutputStream part = new ByteArrayOutputStream();
        part.write(all, from, to - from + 1);
        return new Reply(206, type, headers, part.toByteArray());
    }

    static List<Object> list(Object o) {
        return o instanceof List ? new ArrayList<>((List<?>) o) : new ArrayList<>();
    }
}
