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

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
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
    private ServerSocket socket;
    private final ExecutorService workers = Executors.newFixedThreadPool(4);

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
            try {
                running.socket.close();
            } catch (IOException ignored) {
            }
            running.workers.shutdownNow();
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

    /** The base address the app reaches this server at, made as Config.URL is (for the files it serves). */
    static String address() {
        return "http://" + setting("server.host", "127.0.0.1") + ":" + setting("server.port", "18080") + "/";
    }

    private void open() throws IOException {
        UserRoutes.register(this);
        HomeRoutes.register(this);
        WatchRoutes.register(this);
        MapsRoutes.register(this);
        ShoesRoutes.register(this);
        LedRoutes.register(this);
        AntilostRoutes.register(this);
        ShopRoutes.register(this);
        AccountRoutes.register(this);
        MoneyRoutes.register(this);
        HandRingRoutes.register(this);
        String host = setting("server.host", "127.0.0.1");
        int port = Integer.parseInt(setting("server.port", "18080"));
        socket = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    workers.execute(() -> serve(client));
                } catch (IOException closed) {
                    return;
                }
            }
        }, "stand-in server");
        acceptor.setDaemon(true);
        acceptor.start();
        LOG.info("stand-in server on http://" + host + ":" + port + "/");
    }

    /**
     * One HTTP/1.1 exchange a connection. A plain socket is read rather than the JDK's HttpServer,
     * because the app asks for paths such as "//Position/AddSos" (Config.URL ends in "/" and some
     * callers add another), which that server refuses.
     */
    private void serve(Socket client) {
        try (Socket c = client; InputStream in = new BufferedInputStream(c.getInputStream());
             OutputStream out = c.getOutputStream()) {
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            Map<String, String> headers = new HashMap<>();
            for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            byte[] body = readBody(in, headers);
            String target = requestLine.split(" ")[1];
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
            if (path.startsWith("/")) path = path.substring(1);
            Reply answer = answer(path, params(q < 0 ? null : target.substring(q + 1), body, headers.get("content-type")));
            // a file (a route's reply with bytes) goes out as it is; a file route's 404 as the status
            boolean file = answer.rData instanceof byte[];
            byte[] reply = file ? (byte[]) answer.rData : envelope(answer);
            out.write(("HTTP/1.1 " + (answer.rType == 404 ? "404 Not Found" : "200 OK") + "\r\nContent-Type: "
                    + (file ? "application/octet-stream" : "application/json; charset=utf-8") + "\r\nContent-Length: "
                    + reply.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(reply);
            out.flush();
        } catch (IOException | RuntimeException e) {
            LOG.warning("request failed: " + e);
        }
    }

    private Reply answer(String path, Map<String, String> params) {
        Reply reply;
        try {
            Route route = routes.get(path.toLowerCase());
            // a route registered for a folder ("Shoes/Firmware/") takes the files in it, named by FileName
            int slash = path.lastIndexOf('/');
            if (route == null && slash >= 0 && (route = routes.get(path.substring(0, slash + 1).toLowerCase())) != null) {
                params.put("FileName", path.substring(slash + 1));
            }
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
        return reply;
    }

    private static byte[] envelope(Reply reply) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("rType", reply.rType);
        envelope.put("rMessage", reply.rMessage);
        envelope.put("rData", reply.rData);
        return GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            if (b == '\n') return line.toString("UTF-8").replace("\r", "");
            line.write(b);
        }
        return line.size() == 0 ? null : line.toString("UTF-8");
    }

    /** The body as Content-Length or chunked transfer gives it. */
    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (String size; (size = readLine(in)) != null; ) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    readLine(in);
                    break;
                }
                body.write(readN(in, n));
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            body.write(readN(in, Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] data = new byte[n];
        for (int off = 0, r; off < n; off += r) {
            r = in.read(data, off, n - off);
            if (r < 0) throw new IOException("body cut short");
        }
        return data;
    }

    /** The query string and the body's fields: url-encoded, multipart parts (a file as Base64), a JSON object or array. */
    static Map<String, String> params(String query, byte[] raw, String contentType) {
        Map<String, String> params = new HashMap<>();
        decodeForm(query, params);
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = String.valueOf(contentType);
        if (type.startsWith("multipart/")) {
            // read a byte a character, so that a file's bytes come through whole
            decodeMultipart(new String(raw, StandardCharsets.ISO_8859_1),
                    type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params);
        } else if (body.trim().startsWith("[")) {
            // A JSON array (a list the app posts whole) is handed on as it came, under "body".
            params.put("body", body);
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
            if (nameAt < 0) continue;
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            // a file is handed on as Base64 of its bytes, a text field as its text
            params.put(name, headers.contains("filename=") ? java.util.Base64.getEncoder().encodeToString(bytes)
                    : new String(bytes, StandardCharsets.UTF_8));
        }
    }

}
