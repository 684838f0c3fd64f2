// Part of the stand-in for the app's shop server (api.*, m.* and chat hosts), used by the start
// command and the tests in place of the real server, which is not to be had.
package com.tordelix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The in-memory shop server. One HTTP listener on 127.0.0.1 answers every host the app names
 * (api.shop.example, api.store.example, api.goods.example, m.shop.example, m.store.example), routing
 * by path; a second listener serves the support chat websocket. JSON replies use the envelope
 * {"status":0, ...payload} or {"status":code,"msg":text}.
 */
public class ShopServer {

    /** Status of a reply whose request signature does not match. */
    static final int BAD_SIGN = 4003;

    /** Writes explicit nulls (payload maps leave out null values; see Call.m). */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** One handler: returns a payload map (merged into the envelope) or a Raw reply. */
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    static final class Route {
        final Handler handler;
        final boolean signed;

        Route(Handler handler, boolean signed) {
            this.handler = handler;
            this.signed = signed;
        }
    }

    /** A non-JSON reply: a page, an image, a file. */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** A refusal with the envelope's status and msg. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, Route> prefixes = new LinkedHashMap<String, Route>();
    private final Store store;
    private HttpServer http;
    private ChatServer chat;
    private ExecutorService pool;

    private ShopServer(Store store) {
        this.store = store;
    }

    public static ShopServer start(int port) {
        try {
            ShopServer server = new ShopServer(new Store(Catalogue.load()));
            AccountHandlers.register(server, server.store);
            CatalogueHandlers.register(server, server.store);
            CartHandlers.register(server, server.store);
            OrderHandlers.register(server, server.store);
            MemberHandlers.register(server, server.store);
            Pages.register(server, server.store);
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.pool = Executors.newCachedThreadPool();
            server.http.setExecutor(server.pool);
            server.http.createContext("/", server::serve);
            server.http.start();
            server.chat = ChatServer.start(server.store);
            log("shop server on 127.0.0.1:" + server.port() + ", chat websocket on 127.0.0.1:"
                    + server.chatPort() + "/kefu/websocket");
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the shop server", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int chatPort() {
        return chat.port();
    }

    public void stop() {
        chat.stop();
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.port());
    }

    /** The server's log (standard error): requests, verify codes, seeded accounts, chat. */
    static void log(String line) {
        System.err.println("[shop-server] " + line);
    }

    // ---- route table

    /** Any method; signed. */
    void api(String path, Handler handler) {
        routes.put("ANY " + path, new Route(handler, true));
    }

    /** One method only (paths whose GET reads and POST writes); signed. */
    void api(String method, String path, Handler handler) {
        routes.put(method + " " + path, new Route(handler, true));
    }

    /** An unsigned resource: a page, an image, a file. */
    void page(String path, Handler handler) {
        routes.put("PAGE " + path, new Route(handler, false));
    }

    /** Unsigned resources under a path prefix (images, downloads). */
    void pages(String prefix, Handler handler) {
        prefixes.put(prefix, new Route(handler, false));
    }

    private Route find(String method, String path, boolean hasSign) {
        for (Map.Entry<String, Route> e : prefixes.entrySet()) {
            if (path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        String[] candidates = path.endsWith("/")
                ? new String[]{path, path.substring(0, path.length() - 1)}
                : new String[]{path, path + "/"};
        for (String p : candidates) {
            Route api = routes.get(method + " " + p);
            if (api == null) {
                api = routes.get("ANY " + p);
            }
            Route page = routes.get("PAGE " + p);
            // a path that is both a page and a JSON action is the action when signed
            Route r = hasSign ? (api != null ? api : page) : (page != null ? page : api);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    // ---- serving

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            // A URL without '?' gets the signature appended as "path&nonce=..."
            int amp = path.indexOf('&');
            if (amp >= 0) {
                query = path.substring(amp + 1) + (query != null ? "&" + query : "");
                path = path.substring(0, amp);
            }
            path = URLDecoder.decode(path, "UTF-8");
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = params(query);
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            boolean form = contentType.startsWith("application/x-www-form-urlencoded");
            String text = new String(body, form || contentType.contains("json")
                    ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
            if (form && text.length() > 0 && !text.trim().startsWith("{")) {
                params.putAll(params(text));
            }
            Object reply;
            String sid;
            String uid = null;
            synchronized (store) {
                Store.Session session = store.session(cookie(ex, "sid"));
                sid = session.sid;
                String host = ex.getRequestHeaders().getFirst("Host");
                Call call = new Call(ex.getRequestMethod(), path, params, text, session, store,
                        "http://" + (host != null ? host : "127.0.0.1:" + port()));
                Route route = find(ex.getRequestMethod(), path, params.containsKey("sign"));
                if (route == null) {
                    reply = new Fail(404, "no such endpoint: " + path);
                } else if (route.signed && !signatureOk(query)) {
                    reply = new Fail(BAD_SIGN, "invalid request signature");
                } else {
                    store.tick();
                    try {
                        reply = route.handler.handle(call);
                    } catch (Fail f) {
                        reply = f;
                    }
                }
                uid = session.uid;
            }
            if (!sid.equals(cookie(ex, "sid"))) {
                ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
            }
            // The app tells a logged-in user by this cookie (util.LoginUtils).
            if (uid != null && !uid.equals(cookie(ex, "uid"))) {
                ex.getResponseHeaders().add("Set-Cookie", "uid=" + uid + "; Path=/");
            }
            if (reply instanceof Raw) {
                send(ex, 200, ((Raw) reply).type, ((Raw) reply).body);
                return;
            }
            Map<String, Object> envelope = new LinkedHashMap<String, Object>();
            int httpStatus = 200;
            if (reply instanceof Fail) {
                Fail f = (Fail) reply;
                envelope.put("status", f.code);
                envelope.put("msg", f.getMessage());
                httpStatus = f.code == 404 ? 404 : 200;
                log(ex.getRequestMethod() + " " + path + " -> " + f.code + " " + f.getMessage());
            } else {
                envelope.put("status", 0);
                if (reply != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> payload = (Map<String, Object>) reply;
                    envelope.putAll(payload);
                }
                log(ex.getRequestMethod() + " " + path + " -> 0");
            }
            send(ex, httpStatus, "application/json; charset=utf-8",
                    GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    ("{\"status\":500,\"msg\":\"server error\"}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // a length > 0 makes the server send Content-Length, never chunks
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        return headers == null ? null : cookie(headers, name);
    }

    static String cookie(List<String> headers, String name) {
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    /** Request parameters: every k=v pair, decoded; a pair without '=' has an empty value. */
    static Map<String, String> params(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"),
                        kv.length == 2 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    // ---- signature (tools/SIGN.md)

    private boolean signatureOk(String query) throws UnsupportedEncodingException {
        Map<String, String> signed = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=");
                if (kv.length == 2) {
                    signed.put(URLDecoder.decode(kv[0], "utf-8"), URLDecoder.decode(kv[1], "utf-8"));
                }
            }
        }
        String nonce = signed.remove("nonce");
        String timestamp = signed.remove("timestamp");
        String sign = signed.remove("sign");
        if (nonce == null || timestamp == null || sign == null) {
            return false;
        }
        List<String> values = new ArrayList<String>();
        for (String key : new TreeSet<String>(signed.keySet())) {
            values.add(signed.get(key));
        }
        List<String> tokens = new ArrayList<String>(store.tokens());
        tokens.add(0, "");
        for (String token : tokens) {
            StringBuilder message = new StringBuilder();
            for (String value : values) {
                message.append(value).append('&');
            }
            message.append(nonce).append('&').append(timestamp).append('&').append(token);
            if (sha256(message.toString()).equals(sign)) {
                return true;
            }
        }
        return false;
    }

    static String sha256(String s) {
        return hex("SHA-256", s);
    }

    static String md5(String s) {
        return hex("MD5", s);
    }

    private static String hex(String algorithm, String s) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
