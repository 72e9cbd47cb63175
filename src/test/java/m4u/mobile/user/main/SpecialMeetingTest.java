package m4u.mobile.user.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingListFragment;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingListFragment2;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingPhoneFragment;
import m4u.mobile.user.main.specialmeeting.TodayDateActivity;
import m4u.mobile.user.member.MemberProfileActivity;
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;
import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.model.DeviceInfo;

/** Tab 2 of the main screen, the special meeting (jobs 23-28), against the server stand-in, as a logged-in woman uses it. */
@RunWith(RobolectricTestRunner.class)
public class SpecialMeetingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private Application app;
    private int phones;
    private int minsu;
    private int me;

    @Before
    public void start() throws Exception {
        server = ApiServer.start(0, folder.getRoot().toPath());
        app = RuntimeEnvironment.getApplication();
        pointApp();
        minsu = join("민수", "M", 30, "dev-minsu");
        me = join("하나", "F", 25, null);
        logIn(me, "F");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aMeetingAskedOfACandidateShowsAmongTheSentRequests() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_2).performClick();
        row(await(() -> withText(main, "민수"))).findViewById(R.id.btnCommon01).performClick();

        JSONObject sent = await(() -> first(call("send.meet", "mem_no", "" + me, "page", "1")));
        assertEquals(minsu, sent.getInt("mem_no"));
        assertEquals("W", sent.getString("state"));
        main.findViewById(R.id.btnCallTab04).performClick();
        await(() -> shownIn(main, SpecialMeetingListFragment2.class, "민수"));
    }

    @Test
    public void anAcceptedRequestOfAPaidManMovesToTheMatchedMeetings() throws Exception {
        makePaid(minsu);
        call("req.meet", "mem_no", "" + minsu, "recv_no", "" + me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_2).performClick();
        await(() -> main.<View>findViewById(R.id.btnCallTab02)).performClick();
        row(await(() -> shownIn(main, SpecialMeetingListFragment.class, "민수"))).findViewById(R.id.btnCommon01).performClick();

        JSONObject matched = await(() -> first(call("nice.meet", "mem_no", "" + minsu, "page", "1")));
        assertEquals(me, matched.getInt("mem_no"));
        main.findViewById(R.id.btnCallTab05).performClick();
        await(() -> shownIn(main, SpecialMeetingPhoneFragment.class, "민수"));
    }

    @Test
    public void todaysPairOpensForAMemberWithAPhotoAndAPickOpensThePickedProfile() throws Exception {
        uploadMainPhoto(join("준호", "M", 33, "dev-junho"));
        uploadMainPhoto(minsu);
        uploadMainPhoto(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_2).performClick();
        View todayButton = await(() -> main.<View>findViewById(R.id.btnCallTab03));
        Intent today = await(() -> {
            todayButton.performClick();
            return shadowOf(main).getNextStartedActivity();
        });
        assertEquals(TodayDateActivity.class.getName(), today.getComponent().getClassName());

        TodayDateActivity pair = Robolectric.buildActivity(TodayDateActivity.class, today).setup().get();
        await(() -> pair.findViewById(R.id.btnTodayProfile01).hasOnClickListeners() ? pair : null).findViewById(R.id.btnTodayProfile01).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        Intent profile = await(() -> shadowOf(pair).getNextStartedActivity());
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
        JSONObject picked = call("daily.couple", "mem_no", "" + me).getJSONArray("list").getJSONObject(0);
        assertEquals(picked.getInt("mem_no"), ((MemberInstance) profile.getSerializableExtra("dst_data_member")).getDst_no().intValue());
        assertEquals(2, picked.getInt("status"));
    }

    /** The main photo posted as ImageRetrofit does; the stand-in approves it at once. */
    private void uploadMainPhoto(int memNo) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("method", "mphoto.add")
                .addFormDataPart("mem_no", "" + memNo)
                .addPart(MultipartBody.Part.createFormData("upload_file[1]", "a.jpg", RequestBody.create(MediaType.parse("image/*"), new byte[] {1})))
                .build();
        new OkHttpClient().newCall(new okhttp3.Request.Builder().url("http://127.0.0.1:" + server.port() + "/api.php").post(body).build()).execute().close();
    }

    private static JSONObject first(JSONObject reply) throws Exception {
        JSONArray list = reply.optJSONArray("list");
        return list == null || list.length() == 0 ? null : list.getJSONObject(0);
    }

    /** The text, once the sub-tab of the special meeting shows a fragment of the class holding it. */
    private static TextView shownIn(MainActivity main, Class<? extends Fragment> tab, String text) {
        Fragment shown = main.storyFragment.getChildFragmentManager().findFragmentById(R.id.containerForSubFragment);
        return withText(main, text) != null && tab.isInstance(shown) ? find(shown.getView(), text) : null;
    }

    /** Gives the member the regular membership the way the server's README says: stopped, in store.json. */
    private void makePaid(int memNo) throws Exception {
        server.stop();
        Path file = folder.getRoot().toPath().resolve("store.json");
        JSONObject store = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        store.getJSONObject("members").getJSONObject("" + memNo).put("mem_type", 2);
        Files.write(file, store.toString().getBytes(StandardCharsets.UTF_8));
        server = ApiServer.start(0, folder.getRoot().toPath());
        pointApp();
    }

    private void pointApp() {
        ((AppEnvironment) app).config.setHost("127.0.0.1:" + server.port());
        ((AppEnvironment) app).config.setDebugHost("127.0.0.1:" + server.port());
    }

    /** Joins through simple.sign with the phone code the server prints; device null = this phone. Returns mem_no. */
    private int join(String nick, String gen, int age, String device) throws Exception {
        String phone = String.format("010-5000-%04d", ++phones);
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            call("send.auth.mobile", "mem_mobile", phone, "auth_type", "sign");
        } finally {
            System.setOut(stdout);
        }
        Matcher code = Pattern.compile("code (\\d+)").matcher(printed.toString(StandardCharsets.UTF_8));
        assertTrue(code.find());
        return call("simple.sign", "mem_nick", nick, "mem_gen", gen, "mem_birth", "" + (LocalDate.now().getYear() - age + 1), "mem_mobile", phone,
                "mem_addr1", "서울", "mem_addr2", "마포구", "device_id", device != null ? device : DeviceInfo.getDeviceId(app), "rand_num", code.group(1))
                .getInt("mem_no");
    }

    /** The login as BaseRootActivity.saveUserData keeps it, after the permission flow. */
    private void logIn(int memNo, String gen) {
        PrefUtil.putString(app, "permission_check_complet", "Y");
        PrefUtil.putInt(app, "MEM_NO", memNo);
        PrefUtil.putString(app, "MEM_GEN", gen);
        PrefUtil.putInt(app, "MEM_TYPE", 1);
    }

    private JSONObject call(String method, String... fields) throws IOException, org.json.JSONException {
        StringBuilder body = new StringBuilder("method=" + method);
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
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

    private interface Probe<T> {
        T get() throws Exception;
    }

    /** Runs the main looper (and its clock) until probe gives non-null, for at most 10 s. */
    private static <T> T await(Probe<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = probe.get();
            if (value != null || System.currentTimeMillis() > end) {
                assertNotNull("timed out", value);
                return value;
            }
            Thread.sleep(10);
        }
    }

    /** The shown TextView saying text, after a layout pass of the window. */
    private static TextView withText(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return find(decor, text);
    }

    private static TextView find(View view, String text) {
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
    private static View row(View view) {
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the view as a finger does: the nearest ancestor that listens to clicks gets it. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
