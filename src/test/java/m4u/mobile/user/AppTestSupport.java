package m4u.mobile.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import m4u.mobile.user.base.BaseRootActivity;
import m4u.mobile.user.module.PrefUtil;

import stubserver.ApiServer;
import tordalix.app.ads.AdServer;
import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.model.DeviceInfo;

/** What the app's tests share: the server stand-in, the app pointed at it, permissions, the main looper, the screens. */
public final class AppTestSupport {

    /** The dangerous permissions the app asks for (BaseRootActivity.permissionCheck). */
    public static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"};

    private AppTestSupport() {
    }

    /** Starts the server stand-in on a free loopback port with its data in dataDir and points the app at it. */
    public static ApiServer startServer(Path dataDir) throws IOException {
        return startServer(dataDir, true);
    }

    /** Starts the server stand-in as startServer does; the app's ad servers are pointed at it only withAds. */
    public static ApiServer startServer(Path dataDir, boolean withAds) throws IOException {
        ApiServer server = ApiServer.start(0, dataDir);
        if (withAds) {
            pointAppAt("127.0.0.1:" + server.port());
        } else {
            pointApiAt("127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Points the app's API host and its ad servers at host ("address:port"). */
    public static void pointAppAt(String host) {
        pointApiAt(host);
        AdServer.setServerUrls("http://" + host + "/ad.php", "http://" + host + "/ad.php");
    }

    private static void pointApiAt(String host) {
        AppEnvironment app = (AppEnvironment) RuntimeEnvironment.getApplication();
        app.config.setHost(host);
        app.config.setDebugHost(host);
    }

    /** A change to the server stand-in's data. */
    public interface StoreEdit {
        void apply(JSONObject store) throws Exception;
    }

    /** The server stand-in's data in dataDir, as it writes it after each call. */
    public static JSONObject readStore(Path dataDir) throws IOException, JSONException {
        return new JSONObject(Files.readString(dataDir.resolve("store.json")));
    }

    /**
     * Changes the server's data as its README says: stops it, edits store.json and starts it again as
     * startServer(dataDir, withAds) does; returns the server started.
     */
    public static ApiServer editStore(ApiServer server, Path dataDir, boolean withAds, StoreEdit edit) throws Exception {
        server.stop();
        JSONObject store = readStore(dataDir);
        edit.apply(store);
        Files.writeString(dataDir.resolve("store.json"), store.toString());
        return startServer(dataDir, withAds);
    }

    /** Grants the app's dangerous permissions, as the user does when asked. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /** Creates the manifest's content providers (FirebaseInitProvider among them), as Android does as the app starts. */
    public static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /** Runs the main looper until done holds, for at most timeoutMs; returns whether it holds. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
        return idleUntil(done, timeoutMs, null);
    }

    /** As idleUntil(done, timeoutMs), moving the looper's clock on by step (when not null) each round. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs, Duration step) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            if (step == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(step);
            }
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

    /** What await asks until it answers non-null. */
    public interface Probe<T> {
        T get() throws Exception;
    }

    /** Runs the main looper (and its clock) until probe gives non-null, for at most 10 s; returns that. */
    public static <T> T await(Probe<T> probe) throws Exception {
        return await(probe, Duration.ofMillis(20));
    }

    /** As await, moving the looper's clock by step each round (zero: only what is due now runs). */
    public static <T> T await(Probe<T> probe, Duration step) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            T value = probe.get();
            if (value != null || System.currentTimeMillis() > end) {
                assertNotNull("timed out", value);
                return value;
            }
            Thread.sleep(10);
        }
    }

    /** The shown dialog of the type, or null. */
    public static Dialog shown(Class<? extends Dialog> type) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && type.isInstance(d)).findFirst().orElse(null);
    }

    /** The shown dialog whose content says text, once one shows (at most 10 s). */
    public static Dialog dialogSaying(String text) throws Exception {
        return await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tvDialogContent) != null
                && text.equals(((TextView) d.findViewById(R.id.tvDialogContent)).getText().toString())).findFirst().orElse(null),
                Duration.ZERO);
    }

    /** Waits (at most 10 s) for the next screen the app starts, checks it is the given one and returns its intent. */
    public static Intent awaitStart(Class<? extends Activity> screen) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the screen the intent names, as the system does for a started activity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The shown TextView saying text, after a layout pass of the window. */
    public static TextView withText(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return find(decor, text);
    }

    /** The shown TextView saying text in view, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row holding the view. */
    public static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the view as a finger does: the nearest ancestor that listens to clicks gets it. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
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

    /** POSTs an API call with a photo (upload_file[1]) to the server stand-in, multipart as ImageRetrofit sends it; returns the reply. */
    public static JSONObject postPhoto(ApiServer server, String method, String... keyValues) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("method", method);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addFormDataPart(keyValues[i], keyValues[i + 1]);
        }
        body.addPart(MultipartBody.Part.createFormData("upload_file[1]", "a.jpg", RequestBody.create(MediaType.parse("image/*"), new byte[] {1})));
        String reply = new OkHttpClient().newCall(new okhttp3.Request.Builder().url("http://127.0.0.1:" + server.port() + "/api.php")
                .post(body.build()).build()).execute().body().string();
        return new JSONObject(reply);
    }

    /** From its making until closed, keeps a copy of what is printed: the server stand-in prints the phone codes it "texts". */
    public static final class Printed implements AutoCloseable {
        private final PrintStream stdout = System.out;
        private final ByteArrayOutputStream copy = new ByteArrayOutputStream();

        public Printed() {
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    stdout.write(b);
                    synchronized (copy) {
                        copy.write(b);
                    }
                }
            }, true, StandardCharsets.UTF_8));
        }

        /** The last code the server stand-in has texted to phone for authType, or null. */
        public String code(String phone, String authType) {
            String text;
            synchronized (copy) {
                text = copy.toString(StandardCharsets.UTF_8);
            }
            Matcher sent = Pattern.compile("\\[SMS\\] to " + Pattern.quote(phone) + " \\(" + Pattern.quote(authType) + "\\): code (\\d+)")
                    .matcher(text);
            String code = null;
            while (sent.find()) {
                code = sent.group(1);
            }
            return code;
        }

        @Override
        public void close() {
            System.setOut(stdout);
        }
    }

    /** The phone code the server stand-in prints for (phone, authType) after send.auth.mobile. */
    public static String sendCode(ApiServer server, String phone, String authType, String deviceId) throws Exception {
        try (Printed printed = new Printed()) {
            call(server, "send.auth.mobile", "mem_mobile", phone, "auth_type", authType, "device_id", deviceId);
            return printed.code(phone, authType);
        }
    }

    /** Signs a member up with simple.sign on deviceId (a woman with the code the server sends); returns the reply. */
    public static JSONObject signUp(ApiServer server, String nick, String phone, String gen, String deviceId) throws Exception {
        return signUp(server, nick, phone, gen, deviceId, "1990", "1", "1");
    }

    /** As signUp, born in birthYear and living in addr1 addr2 ("" for none, as for deviceId). */
    public static JSONObject signUp(ApiServer server, String nick, String phone, String gen, String deviceId,
            String birthYear, String addr1, String addr2) throws Exception {
        String code = gen.equals("F") ? sendCode(server, phone, "sign", deviceId) : null;
        return call(server, "simple.sign", "mem_nick", nick, "mem_mobile", phone, "mem_gen", gen, "mem_birth", birthYear,
                "mem_addr1", addr1, "mem_addr2", addr2, "device_id", deviceId, "rand_num", code == null ? "" : code);
    }

    /**
     * Signs a member of this age (as counted in Korea) up in 서울 마포구 on device (null: this phone), with the
     * phone number 010-5000-n where n is the mem_no the server stand-in gives next; returns mem_no.
     */
    public static int join(ApiServer server, String nick, String gen, int age, String device) throws Exception {
        int next = 1;
        while (server.store().member(next) != null) {
            next++;
        }
        String phone = String.format("010-5000-%04d", next);
        return signUp(server, nick, phone, gen, device != null ? device : DeviceInfo.getDeviceId(RuntimeEnvironment.getApplication()),
                "" + (LocalDate.now().getYear() - age + 1), "서울", "마포구").getInt("mem_no");
    }

    /** A free member's login as BaseRootActivity.saveUserData keeps it, after the permission flow. */
    public static void logIn(int memNo, String gen) {
        Context app = RuntimeEnvironment.getApplication();
        PrefUtil.putString(app, "permission_check_complet", "Y");
        PrefUtil.putInt(app, "MEM_NO", memNo);
        PrefUtil.putString(app, "MEM_GEN", gen);
        PrefUtil.putInt(app, "MEM_TYPE", 1);
    }

    /** Keeps user (a simple.sign reply) in the prefs as BaseRootActivity.saveUserData does. */
    public static void saveLogin(JSONObject user) throws JSONException {
        Context app = RuntimeEnvironment.getApplication();
        PrefUtil.putString(app, "MEM_GEN", user.getString("mem_gen"));
        PrefUtil.putString(app, "MEM_BIRTH", user.getString("mem_birthdate"));
        PrefUtil.putString(app, "MEM_SAVE_PHONE_NUM", user.getString("mem_mobile"));
        PrefUtil.putInt(app, "MEM_NO", user.getInt("mem_no"));
        PrefUtil.putInt(app, "MEM_TYPE", user.getInt("mem_type"));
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
        saveLogin(user);
        return user.getInt("mem_no");
    }
}
