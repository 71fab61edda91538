// Stand-in for the app's remote backend, written from the app's OCHttp calls.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** HTTP front: routing, token sessions, reply envelope. The routes live in the *Routes classes. */
public final class Backend {
    public interface Handler { Object handle(Req r) throws Exception; }

    /** A refusal; its message goes to the app as the reply's "message". */
    public static final class Fail extends RuntimeException {
        final String code;
        public Fail(String message) { this(message, "400"); }
        public Fail(String message, String code) { super(message); this.code = code; }
    }

    /** A reply that is not JSON (stored images). */
    public record Raw(int code, String type, byte[] body) {}

    static final int PUBLIC = 1;   // no token needed
    static final int FAILED = 2;   // the caller tests "failed"/"error" and reads "code"
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private record Route(int flags, Handler h) {}

    final Db db;
    final Map<String, JsonObject> sessions = new ConcurrentHashMap<>(); // token -> user
    public final Map<String, byte[]> images = new ConcurrentHashMap<>(); // "dir/name" -> bytes
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private Backend(Db db) {
        this.db = db;
        SessionRoutes.register(this);
        CustomerRoutes.register(this);
        MoneyRoutes.register(this);
        StockRoutes.register(this);
        OrderRoutes.register(this);
        MiscRoutes.register(this);
    }

    public static Backend start(int port, Path dataFile) {
        try {
            Backend b = new Backend(Db.load(dataFile));
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            b.server.createContext("/", b::serve);
            b.server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("Backend could not start: " + e.getMessage(), e);
        }
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    void on(String method, String path, Handler h) { on(method, path, 0, h); }

    void on(String method, String path, int flags, Handler h) { routes.put(method + " " + norm(path), new Route(flags, h)); }

    /** Case-insensitive path without leading, trailing or doubled slashes. */
    static String norm(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "").toLowerCase();
    }

    String newToken(JsonObject user) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        sessions.put(sb.toString(), user);
        return sb.toString();
    }

    /** AES/CBC/PKCS7 (PKCS5 on the JVM), key = IV = the first 16 chars of the app id, Base64. */
    static String decrypt(String text, String appId) {
        try {
            byte[] key = appId.substring(0, 16).getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return new String(c.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static JsonObject ok(Object data) {
        JsonObject o = done("OK");
        o.add("data", json(data));
        return o;
    }

    static JsonObject done(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("message", message);
        return o;
    }

    static JsonElement json(Object v) {
        if (v instanceof JsonElement e) return e;
        if (v instanceof List<?> l) {
            JsonArray a = new JsonArray();
            for (Object x : l) a.add(json(x));
            return a;
        }
        if (v instanceof String s) return new JsonPrimitive(s);
        return GSON.toJsonTree(v);
    }

    private void serve(HttpExchange ex) throws IOException {
        Route route = null;
        Object out;
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String uri = ex.getRequestURI().toString(); // as sent: "//x" must not read as a host
            int qm = uri.indexOf('?');
            String path = norm(qm < 0 ? uri : uri.substring(0, qm)), raw = qm < 0 ? "" : uri.substring(qm + 1);
            Req r = new Req(this, method, path, raw, ex.getRequestBody().readAllBytes(),
                    ex.getRequestHeaders().getFirst("Content-Type"));
            route = routes.get(method + " " + path);
            if (route == null && method.equals("GET") && path.startsWith("image/")) {
                byte[] img = images.get(path.substring(6));
                out = img == null ? new Raw(404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8))
                        : new Raw(200, path.endsWith(".png") ? "image/png" : "image/jpeg", img);
            } else if (route == null) {
                JsonObject o = fail("fail", "No route " + method + " /" + path, "404");
                out = new Raw(404, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (db) {
                    if ((route.flags & PUBLIC) == 0) {
                        String token = r.q("token");
                        r.user = token == null ? null : sessions.get(token);
                        if (r.user == null) {
                            // 205 makes the app sign in again and repeat the call, with its method and body,
                            // with the new token in place of the old: only where token is the last parameter.
                            String[] parts = r.rawQuery.split("&");
                            if (token != null && parts[parts.length - 1].startsWith("token=")) {
                                ex.sendResponseHeaders(205, -1);
                                ex.close();
                                return;
                            }
                            throw new Fail("Your session has expired, please sign in again.", "401");
                        }
                    }
                    out = route.h.handle(r);
                }
            }
        } catch (Fail f) {
            out = fail(route != null && (route.flags & FAILED) != 0 ? "failed" : "fail", f.getMessage(), f.code);
        } catch (Exception e) {
            out = fail(route != null && (route.flags & FAILED) != 0 ? "error" : "fail", "Server error: " + e, "500");
        }
        Raw reply = out instanceof Raw x ? x : new Raw(200, "application/json; charset=utf-8",
                GSON.toJson(json(out)).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body());
        }
    }

    private static JsonObject fail(String status, String message, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("code", code);
        return o;
    }

    /** One request: query (names case-insensitive), body, and the signed-in user if any. */
    public static final class Req {
        final Backend b;
        final String method, path, rawQuery, contentType;
        final byte[] body;
        final Map<String, List<String>> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        JsonObject user;
        private JsonObject json;

        Req(Backend b, String method, String path, String rawQuery, byte[] body, String contentType) {
            this.b = b;
            this.method = method;
            this.path = path;
            this.rawQuery = rawQuery;
            this.body = body;
            this.contentType = contentType;
            for (String p : rawQuery.split("&")) {
                if (p.isEmpty()) continue;
                int i = p.indexOf('=');
                String k = dec(i < 0 ? p : p.substring(0, i)), v = i < 0 ? "" : dec(p.substring(i + 1));
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        /** First value of a query parameter, or null. */
        String q(String name) {
            List<String> l = query.get(name);
            return l == null ? null : l.get(0);
        }

        List<String> qs(String name) { return query.getOrDefault(name, List.of()); }

        /** Query parameter that must be present. */
        String need(String name) {
            String v = q(name);
            if (v == null || v.isBlank() || v.equals("null")) throw new Fail("Missing parameter " + name + ".");
            return v;
        }

        /** The body as a JSON object ({} when empty). */
        JsonObject json() {
            if (json == null) {
                String s = new String(body, StandardCharsets.UTF_8).trim();
                try {
                    json = s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Fail("The request body is not a JSON object.");
                }
            }
            return json;
        }

        String company() { return Db.s(user, "company_id"); }

        String userId() { return Db.s(user, "id"); }
    }
}
