/*
 * Stand-in for the app's HTTP server (the one at Config.URL), which can't be had here.
 * It listens on 127.0.0.1 at the port of server.properties (the setting Config.URL reads), takes the
 * paths the app calls and answers in the app's envelope {"rType":0 for success,"rMessage":text,"rData":...}.
 * It keeps what the app sends in memory (Store) and invents nothing. The routes live in the *Routes
 * classes beside this one, one per part of the app.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class StandInServer {

    /** One path's handler: the request's parameters in, a reply out. */
    public interface Route {
        Reply handle(Map<String, String> params, Store store);
    }

    /** A reply in the app's envelope. */
    public static class Reply {
        public final int rType;
        public final String rMessage;
        public final Object rData;

        public Reply(int rType, String rMessage, Object rData) {
            this.rType = rType;
            this.rMessage = rMessage;
            this.rData = rData;
        }

        public static Reply ok(Object data) {
            return new Reply(0, "success", data == null ? "" : data);
        }

        public static Reply fail(int rType, String message) {
            return new Reply(rType, message, "");
        }
    }

    static final Logger LOG = Logger.getLogger("StandInServer");
    private static final Gson GSON = new Gson();
    private static StandInServer running;

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store = new Store();
    private HttpServer http;

    /** Starts the server once for this process (tests and the start example call it) and returns it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer server = new StandInServer();
            server.open();
            running = server;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public Store store() {
        return store;
    }

    /** Registers a path such as "User/UserLoginNew". */
    public void route(String path, Route route) {
        routes.put(path.toLowerCase(), route);
    }

    /** The host and port from server.properties, a system property of the same name overriding it. */
    public static String setting(String name, String fallback) {
        String value = System.getProperty(name);
        if (value != null) return value;
        Properties properties = new Properties();
        try (InputStream in = StandInServer.class.getResourceAsStream("/server.properties")) {
            if (in != null) properties.load(in);
        } catch (IOException ignored) {
        }
        return properties.getProperty(name, fallback);
    }

    private void open() throws IOException {
        UserRoutes.register(this);
        String host = setting("server.host", "127.0.0.1");
        int port = Integer.parseInt(setting("server.port", "18080"));
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        LOG.info("stand-in server on http://" + host + ":" + port + "/");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.startsWith("/")) path = path.substring(1);
        Reply reply;
        try {
            Map<String, String> params = params(exchange);
            Route route = routes.get(path.toLowerCase());
            if (route == null) {
                reply = Reply.fail(1, "unknown path " + path);
            } else {
                synchronized (store) {
                    reply = route.handle(params, store);
                }
            }
        } catch (RuntimeException e) {
            reply = Reply.fail(1, String.valueOf(e.getMessage()));
        }
        LOG.info(path + " -> " + reply.rType + " " + reply.rMessage);
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("rType", reply.rType);
        envelope.put("rMessage", reply.rMessage);
        envelope.put("rData", reply.rData);
        byte[] body = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query string and the body's fields: url-encoded, multipart text parts or a JSON object. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            decodeMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params);
        } else if (body.trim().startsWith("{")) {
            JsonObject object = new JsonParser().parse(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else {
            decodeForm(body, params);
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void decodeMultipart(String body, String boundary, Map<String, String> params) {
        for (String part : body.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0 || headers.contains("filename=")) continue;
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            params.put(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
