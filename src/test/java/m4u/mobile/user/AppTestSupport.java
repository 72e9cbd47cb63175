package m4u.mobile.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import m4u.mobile.user.base.BaseRootActivity;
import m4u.mobile.user.module.PrefUtil;

import stubserver.ApiServer;
import tordalix.app.ads.AdServer;
import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.model.DeviceInfo;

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

    /** POSTs an API call to the server stand-in, form-urlencoded as ApiRequest sends it; returns the reply. */
    public static JSONObject call(ApiServer server, String method, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder("method=" + method);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api.php").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The phone code the server stand-in prints for (phone, authType) after send.auth.mobile. */
    public static String sendCode(ApiServer server, String phone, String authType, String deviceId) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            call(server, "send.auth.mobile", "mem_mobile", phone, "auth_type", authType, "device_id", deviceId);
        } finally {
            System.setOut(stdout);
        }
        Matcher code = Pattern.compile("code (\\d+)").matcher(printed.toString("UTF-8"));
        return code.find() ? code.group(1) : null;
    }

    /** Signs a member up with simple.sign on deviceId (a woman with the code the server sends); returns the reply. */
    public static JSONObject signUp(ApiServer server, String nick, String phone, String gen, String deviceId) throws Exception {
        String code = gen.equals("F") ? sendCode(server, phone, "sign", deviceId) : null;
        return call(server, "simple.sign", "mem_nick", nick, "mem_mobile", phone, "mem_gen", gen, "mem_birth", "1990",
                "mem_addr1", "1", "mem_addr2", "1", "device_id", deviceId, "rand_num", code == null ? "" : code);
    }

    /**
     * Signs a member up on this device and saves the login in the prefs as IntroActivity (clearData,
     * permission check) and BaseRootActivity.saveUserData do; returns mem_no.
     */
    public static int signUpAndLogIn(ApiServer server, String nick, String phone, String gen) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject user = signUp(server, nick, phone, gen, DeviceInfo.getDeviceId(app));
        BaseRootActivity.clearData(app);
        PrefUtil.putString(app, "permission_check_complet", "Y");
        PrefUtil.putString(app, "MEM_GEN", user.getString("mem_gen"));
        PrefUtil.putString(app, "MEM_BIRTH", user.getString("mem_birthdate"));
        PrefUtil.putString(app, "MEM_SAVE_PHONE_NUM", user.getString("mem_mobile"));
        PrefUtil.putInt(app, "MEM_NO", user.getInt("mem_no"));
        PrefUtil.putInt(app, "MEM_TYPE", user.getInt("mem_type"));
        return user.getInt("mem_no");
    }
}
