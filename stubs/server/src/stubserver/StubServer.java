// Part of the stand-in for the app's backend, which can't be had: the HTTP server, routing and reply helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working replacement for the app's server: JDK HttpServer + Gson, state in memory, one
 * instance per {@link #start(int)}. API replies are always HTTP 200 with {"code","message","data"}.
 * The caller is known by the session token in the HTTP header {@code token}.
 */
public final class StubServer {
    /** One API endpoint: returns the reply's data (code 200) or a {@link Reply}, or throws {@link Fail}. */
    interface Route {
        Object run(Req q) throws Fail;
    }

    /** A refusal: answered as HTTP 200 with this code and message. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply with an explicit code (for success codes other than 200, such as albumAuth's 1). */
    static final class Reply {
        final int code;
        final String message;
        final Object data;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    static Fail fail(int code, String message) { return new Fail(code, message); }

    final State st = new State();
    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Files files;
    private UploadPort uploads;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        st.filesPrefix = baseUrl() + "files/";
        files = new Files(this);
        new Accounts(this).register();
        new Square(this).register();
        new Album(this).register();
        new Wallet(this).register();
        new Notices(this).register();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            s.uploads = new UploadPort(s::handle, s.port(), s.pool);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not bind port " + port, e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public int port() { return http.getAddress().getPort(); }

    /** "127.0.0.1:PORT", where the Qiniu upload zone is to point: takes http and https. */
    public String uploadHost() { return uploads.host(); }

    public void stop() {
        uploads.stop();
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 0;
        StubServer s = start(port);
        System.out.println("stub server listening at " + s.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    void route(String path, Route r) { routes.put(path, r); }

    // ----------------------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                files.serve(ex, path.substring("/files/".length()));
                return;
            }
            String up = path.startsWith("/qiniu") ? path.substring("/qiniu".length()) : path;
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            if (post && (up.isEmpty() || up.equals("/") || up.startsWith("/mkblk/") || up.startsWith("/bput/") || up.startsWith("/mkfile/"))) {
                files.upload(ex, up);
                return;
            }
            api(ex, path.startsWith("/") ? path.substring(1) : path);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                sendJson(ex, 200, envelope(500, "服务器内部错误: " + t, null), null);
            } catch (Throwable ignored) {
                // the connection is gone
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Route r = routes.get(path);
        Map<String, Object> out;
        if (r == null) {
            out = envelope(404, "接口不存在: " + path, null);
        } else {
            Req q = new Req(this, ex);
            synchronized (st) {
                try {
                    Object data = r.run(q);
                    out = data instanceof Reply ? envelope(((Reply) data).code, ((Reply) data).message, ((Reply) data).data)
                            : envelope(200, "成功", data);
                } catch (Fail f) {
                    out = envelope(f.code, f.getMessage(), null);
                }
            }
        }
        sendJson(ex, 200, out, null);
    }

    static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    void sendJson(HttpExchange ex, int status, Object body, Map<String, String> headers) throws IOException {
        byte[] b = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        send(ex, status, b);
    }

    static void send(HttpExchange ex, int status, byte[] b) throws IOException {
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (b.length == 0 ? -1 : b.length));
        if (!head && b.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(b);
            os.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ----------------------------------------------------------------------------- request

    /** One API request: query, form or JSON body parameters, and the caller's session. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final StubServer srv;
        final String token;
        JsonElement body;

        Req(StubServer srv, HttpExchange ex) throws IOException {
            this.srv = srv;
            String t = ex.getRequestHeaders().getFirst("token");
            token = t == null ? "" : t.trim();
            parseQuery(ex.getRequestURI().getRawQuery(), p);
            byte[] raw = readAll(ex.getRequestBody());
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    body = JsonParser.parseString(text);
                } catch (Exception e) {
                    body = null;
                }
                if (body != null && body.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        if (v.isJsonPrimitive()) p.put(e.getKey().trim(), v.getAsString());
                        else if (!v.isJsonNull()) p.put(e.getKey().trim(), v.toString());
                    }
                }
            } else if (type.contains("x-www-form-urlencoded") && !text.isEmpty()) {
                parseQuery(text, p);
            }
        }

        /** The parameter, or null when it was not sent. */
        String s(String k) { return p.get(k); }

        String s(String k, String def) {
            String v = p.get(k);
            return State.empty(v) ? def : v.trim();
        }

        boolean has(String k) { return !State.empty(p.get(k)); }

        String need(String k, String what) throws Fail {
            if (!has(k)) throw fail(-1, "请填写" + what);
            return p.get(k).trim();
        }

        int i(String k, int def) {
            try {
                return has(k) ? (int) Double.parseDouble(p.get(k).trim()) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k, double def) {
            try {
                return has(k) ? Double.parseDouble(p.get(k).trim()) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in caller; a missing or unknown token answers code 401. */
        State.User me() throws Fail {
            State.User u = meOrNull();
            if (u == null) throw fail(401, "您的登录已失效，请重新登录");
            return u;
        }

        State.User meOrNull() {
            String id = token.isEmpty() ? null : srv.st.sessions.get(token);
            State.User u = id == null ? null : srv.st.users.get(id);
            if (u != null) u.lastSeen = System.currentTimeMillis();
            return u;
        }

        /** The body when it is a JSON array, or the named array inside a JSON object body. */
        JsonArray array(String k) {
            if (body == null) return new JsonArray();
            if (body.isJsonArray()) return body.getAsJsonArray();
            JsonObject o = body.getAsJsonObject();
            JsonElement e = o.get(k);
            if (e != null && e.isJsonArray()) return e.getAsJsonArray();
            if (e != null && e.isJsonPrimitive()) {
                try {
                    JsonElement parsed = JsonParser.parseString(e.getAsString());
                    if (parsed.isJsonArray()) return parsed.getAsJsonArray();
                } catch (Exception ignored) {
                    // not an array
                }
            }
            return new JsonArray();
        }

        /** A user other than the caller, by the given parameter; refuses when unknown. */
        State.User user(String k) throws Fail {
            State.User u = has(k) ? srv.st.users.get(p.get(k).trim()) : null;
            if (u == null) throw fail(-1, "用户不存在");
            return u;
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
