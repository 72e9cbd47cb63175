package m4u.mobile.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;
import tordalix.app.ads.AdServer;
import tordalix.app.libs.AppEnvironment;

/** What the app's tests share: the server stand-in, the app pointed at it, permissions, the main looper. */
public final class AppTestSupport {

    /** The dangerous permissions the app asks for (BaseRootActivity.permissionCheck). */
    public static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"};

    private AppTestSupport() {
    }

    /** Starts the server stand-in on a free loopback port with its data in dataDir and points the app at it. */
    public static ApiServer startServer(Path dataDir) throws IOException {
        ApiServer server = ApiServer.start(0, dataDir);
        pointAppAt("127.0.0.1:" + server.port());
        return server;
    }

    /** Points the app's API host and its ad servers at host ("address:port"). */
    public static void pointAppAt(String host) {
        AppEnvironment app = (AppEnvironment) RuntimeEnvironment.getApplication();
        app.config.setHost(host);
        app.config.setDebugHost(host);
        AdServer.setServerUrls("http://" + host + "/ad.php", "http://" + host + "/ad.php");
    }

    /** Calls method on the server with the fields (key, value, ...), as the app posts them; returns the reply. */
    public static JSONObject call(ApiServer server, String method, String... fields) throws IOException, JSONException {
        StringBuilder body = new StringBuilder("method=" + method);
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api.php").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Grants the app's dangerous permissions, as the user does when asked. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /** Runs the main looper until done holds, for at most timeoutMs; returns whether it holds. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
