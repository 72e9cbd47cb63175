/*
 * Checks that ApiRequest posts its parameters as a URL-encoded form to /api.php and routes the
 * JSON reply by its result field. The test starts an in-process HTTP server on a free loopback
 * port and points AppEnvironment's config host at it. Replies go to successHandler or
 * errorHandler, both bound to the main looper, so they arrive only while the test idles that
 * looper. The server answers with success only for method ok.call and otherwise refuses.
 */
package tordalix.app.libs.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tordalix.app.libs.AppEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppEnvironment.class)
public class ApiRequestTest {
    private HttpServer server;
    private final Map<String, String> form = new HashMap<String, String>();
    private String requestPath;
    private final List<JSONObject> successes = new ArrayList<JSONObject>();
    private final List<JSONObject> errors = new ArrayList<JSONObject>();

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The handler runs on the server's threads, so the captured path and form are written
            // under this lock.
            synchronized (form) {
                requestPath = exchange.getRequestURI().getPath();
                // Splits on & and then on the first =, and decodes each side, so the Korean text
                // and the & in subject round-trip only if ApiRequest encodes them.
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            String reply = "ok.call".equals(form.get("method"))
                    ? "{\"result\":true,\"mem_no\":7}" : "{\"result\":false,\"errmsg\":\"refused\"}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        AppEnvironment app = (AppEnvironment) RuntimeEnvironment.getApplication();
        // Host and port only; the test expects ApiRequest to add the /api.php path itself.
        app.config.setHost("127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ApiRequest newRequest() {
        ApiRequest request = new ApiRequest(RuntimeEnvironment.getApplication());
        request.successHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is expected to hold the parsed JSON reply.
                successes.add((JSONObject) msg.obj);
            }
        };
        request.errorHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                errors.add((JSONObject) msg.obj);
            }
        };
        return request;
    }

    private void awaitReplies(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Stops once count replies have arrived in total or after 10 s.
        while (successes.size() + errors.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void sendsFormToTokenAndRoutesByResult() throws Exception {
        ApiRequest request = newRequest();
        request.put("mem_no", "7");
        // The & and the non-ASCII text check that the form values are URL-encoded.
        request.put("subject", "안녕 a&b");
        request.send("ok.call");
        awaitReplies(1);

        assertEquals(1, successes.size());
        assertTrue(errors.isEmpty());
        assertEquals(7, successes.get(0).getInt("mem_no"));
        assertEquals("/api.php", requestPath);
        assertEquals("ok.call", form.get("method"));
        assertEquals("7", form.get("mem_no"));
        assertEquals("안녕 a&b", form.get("subject"));

        // The form map keeps the keys from the first request, and mem_no is overwritten; only the
        // method decides the reply.
        ApiRequest refused = newRequest();
        refused.put("mem_no", "7");
        refused.send("no.call");
        awaitReplies(2);

        assertEquals(1, successes.size());
        assertEquals(1, errors.size());
        assertEquals("refused", errors.get(0).getString("errmsg"));
    }
}
