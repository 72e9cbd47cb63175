package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend API server (notes/api.md), run on this machine.
 * One endpoint takes every call: the API name comes in the field "method" (query string,
 * urlencoded form or multipart form) or as the last path segment, and goes to the handler
 * registered under that name. Every reply is a JSON object carrying "result". Plain GET of a
 * path under upload/ returns the uploaded file stored there.
 * Start: java stubserver.ApiServer PORT DATA_DIR
 */
public class ApiServer {

    /** One API call: takes the request's fields, returns the JSON reply. */
    public interface Call {
        JsonObject call(Request request) throws IOException;
    }

    /** The calls of one api.md section, registered by name. */
    public interface Area {
        void register(Map<String, Call> table);
    }

    /** Read-only data that ships with the server (notices, FAQ, settings, ...). */
    static final Path DATA_FILES = Paths.get("stubs", "server", "data");

    private final Map<String, Call> table = new HashMap<>();
    private final Store store;
    private final HttpServer http;

    public ApiServer(int port, Path dataDir) throws IOException {
        store = Store.open(dataDir);
        // one class per api.md section; parts that add sections register theirs here
        register(new AccountApi(store), new MemberApi(store), new ServiceApi(store), new VideoChatApi(store),
                new MeetingApi(store), new RealtimeApi(store), new ShopApi(store), new MessageApi(store), new FriendApi(store),
                table -> AdApi.METHODS.forEach(m -> table.put(m, r -> JsonParser.parseString(AdApi.handle(m, r.fields(), dataDir)).getAsJsonObject())));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Adds each area's calls to the table; an API name registered twice is refused. */
    private void register(Area... areas) {
        for (Area area : areas) {
            Map<String, Call> calls = new HashMap<>();
            area.register(calls);
            calls.forEach((name, call) -> table.merge(name, call, (first, second) -> {
                throw new IllegalStateException("API name registered twice: " + name);
            }));
        }
    }

    public static ApiServer start(int port, Path dataDir) throws IOException {
        ApiServer server = new ApiServer(port, dataDir);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("GET") && serveFile(exchange, path)) {
                return;
            }
            Request request = Request.parse(exchange);
            String method = request.text("method");
            if (method == null && path.indexOf('/', 1) > 0) {
                method = path.substring(path.lastIndexOf('/') + 1);
            }
            Call call = method == null ? null : table.get(method);
            if (call == null) {
                reply = Reply.fail("unknown method " + method);
            } else {
                reply = call.call(request);
                store.save();
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = Reply.fail(String.valueOf(e));
        }
        send(exchange, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private boolean serveFile(HttpExchange exchange, String path) throws IOException {
        Path file = store.file(path.substring(1));
        if (file == null || !Files.isRegularFile(file)) {
            return false;
        }
        send(exchange, "image/jpeg", Files.readAllBytes(file));
        return true;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "target/server-data");
        ApiServer server = start(port, dataDir);
        System.out.println("API server stand-in on http://127.0.0.1:" + server.port() + "/ , data in " + dataDir.toAbsolutePath());
        System.out.println("Video master server stand-in on 127.0.0.1:" + VideoMasterServer.start(server).port());
    }
}
