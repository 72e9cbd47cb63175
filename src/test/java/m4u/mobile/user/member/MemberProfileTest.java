package m4u.mobile.user.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import m4u.mobile.user.chat.MessageViewActivity;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;
import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.model.DeviceInfo;

/** A member's profile, gallery and report (jobs 35, 36, 38, 40) against the server stand-in, reached from the member list. */
@RunWith(RobolectricTestRunner.class)
public class MemberProfileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private Application app;
    private int phones;

    @Before
    public void start() throws IOException {
        server = ApiServer.start(0, folder.getRoot().toPath());
        app = RuntimeEnvironment.getApplication();
        ((AppEnvironment) app).config.setHost("127.0.0.1:" + server.port());
        ((AppEnvironment) app).config.setDebugHost("127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aWomanAddsTheManOfTheProfileAsFriendAndItsMessageButtonOpensTheChat() throws Exception {
        int minsu = join("민수", "M", 30, "dev-minsu");
        int me = join("하나", "F", 25, null);
        logIn(me, "F");
        MemberProfileActivity profile = openProfileFromTheList("민수");

        profile.findViewById(R.id.btnAddFriend).performClick();
        await(() -> call("my.friend", "mem_no", "" + me, "page", "1").getJSONArray("list").length() == 1 ? profile : null);
        profile.findViewById(R.id.btnMessageViewGo).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(minsu, ((MemberInstance) chat.getSerializableExtra("dst_data_member")).getDst_no().intValue());
    }

    @Test
    public void aFreeMansFriendRequestAsksForTheMembershipAndAddsNoFriend() throws Exception {
        join("하나", "F", 25, "dev-hana");
        int me = join("민수", "M", 30, null);
        logIn(me, "M");
        MemberProfileActivity profile = openProfileFromTheList("하나");

        profile.findViewById(R.id.btnAddFriend).performClick();
        String askForMembership = profile.getString(R.string.dialog_msg_75);
        await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tvDialogContent) != null
                && askForMembership.equals(((TextView) d.findViewById(R.id.tvDialogContent)).getText().toString())).findFirst().orElse(null));
        assertEquals(0, call("my.friend", "mem_no", "" + me, "page", "1").getJSONArray("list").length());
    }

    @Test
    public void aCommentOnAPhotoOfTheGalleryReachesThePhoto() throws Exception {
        int hana = join("하나", "F", 25, "dev-hana");
        int bbsNo = upload(hana, "산책");
        logIn(join("민수", "M", 30, null), "M");
        MemberProfileActivity profile = openProfileFromTheList("하나");

        await(() -> profile.findViewById(R.id.btnPhotoGallery).isShown() ? profile : null).findViewById(R.id.btnPhotoGallery).performClick();
        Activity gallery = Robolectric.buildActivity(MemberDetailPhotoCommentActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        await(() -> withText(gallery, "산책"));
        tap(gallery.findViewById(R.id.btnCommentList));
        ((EditText) gallery.findViewById(R.id.edtSendComment)).setText("멋진 곳이네요");
        gallery.findViewById(R.id.btnSend).performClick();

        JSONArray comments = await(() -> {
            JSONArray list = call("get.photo.reply", "bbs_no", "" + bbsNo, "mem_no", "" + hana, "page", "1").optJSONArray("list");
            return list != null && list.length() == 1 ? list : null;
        });
        assertEquals("멋진 곳이네요", comments.getJSONObject(0).getString("content"));
    }

    @Test
    public void aReportWithItsCauseReachesTheServer() throws Exception {
        int hana = join("하나", "F", 25, "dev-hana");
        int me = join("민수", "M", 30, null);
        logIn(me, "M");
        MemberInstance member = new MemberInstance();
        member.setDst_no(hana);
        member.setDst_nick("하나");
        Intent intent = new Intent(app, UserReportActivity.class).putExtra("dst_data_member", member);
        UserReportActivity report = Robolectric.buildActivity(UserReportActivity.class, intent).setup().get();

        report.findViewById(R.id.tvReportReason).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TextView reason = await(() -> ((TextView) report.findViewById(R.id.tvReportReason)).length() > 0 ? report.findViewById(R.id.tvReportReason) : null);
        ((EditText) report.findViewById(R.id.edtContent)).setText("욕설을 했어요");
        report.findViewById(R.id.btn_report).performClick();

        JSONObject sent = await(() -> {
            JSONArray reports = new JSONObject(new String(Files.readAllBytes(folder.getRoot().toPath().resolve("store.json")), StandardCharsets.UTF_8))
                    .getJSONObject("social").optJSONArray("reports");
            return reports == null || reports.length() == 0 ? null : reports.getJSONObject(0);
        });
        assertEquals("" + hana, sent.getString("dst_no"));
        assertEquals("1", sent.getString("cause_no"));
        assertEquals(reason.getText().toString(), sent.getString("cause_msg"));
        assertEquals("욕설을 했어요", sent.getString("content"));
    }

    /** Tab 0 of the main screen, a tap on the member's photo, and the profile it opens once loaded. */
    private MemberProfileActivity openProfileFromTheList(String nick) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(row(await(() -> withText(main, nick))).findViewById(R.id.ivPhoto));
        MemberProfileActivity profile = Robolectric.buildActivity(MemberProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> withText(profile, nick));
        return profile;
    }

    /** A gallery photo posted as ImageRetrofit does; returns its bbs_no. */
    private int upload(int memNo, String subject) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("method", "photo.add")
                .addFormDataPart("mem_no", "" + memNo).addFormDataPart("subject", subject)
                .addPart(MultipartBody.Part.createFormData("upload_file[1]", "a.jpg", RequestBody.create(MediaType.parse("image/*"), new byte[] {1})))
                .build();
        String reply = new OkHttpClient().newCall(new okhttp3.Request.Builder().url("http://127.0.0.1:" + server.port() + "/api.php").post(body).build())
                .execute().body().string();
        return new JSONObject(reply).getInt("bbs_no");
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
