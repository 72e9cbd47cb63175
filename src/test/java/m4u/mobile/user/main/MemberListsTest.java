package m4u.mobile.user.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.Supplier;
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
import m4u.mobile.user.main.allphoto.NewMemberFragment;
import m4u.mobile.user.member.MemberProfileActivity;
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;
import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.model.DeviceInfo;

/** Tabs 0 and 1 of the main screen (jobs 18-22) against the server stand-in, as a logged-in member uses them. */
@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {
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
    public void memberSearchAndNewMembersListTheServerMembersAndATapOpensTheProfileOrAsksAFreeManForTheMembership() throws Exception {
        int hana = join("하나", "F", 25, "dev-hana");
        logIn(join("민수", "M", 30, null), "M");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        tap(row(await(() -> withText(main, "하나"))).findViewById(R.id.ivPhoto));
        assertProfileOf(hana, "oppositesex_member", shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.btnTabMenu02).performClick();
        tap(row(await(() -> withText(main, "하나") != null && shownTab() instanceof NewMemberFragment ? find(shownTab().getView(), "하나") : null))
                .findViewById(R.id.ivPhoto));
        assertEquals(main.getString(R.string.dialog_msg_75), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogContent)).getText().toString());
    }

    @Test
    public void allPhotosShowsAMansPhotoToAWomanWhoAnswersWithAQuickReply() throws Exception {
        int minsu = join("민수", "M", 30, "dev-minsu");
        int bbsNo = upload(minsu, "주말 등산");
        logIn(join("하나", "F", 25, null), "F");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.btnTabMenu03).performClick();
        View quickReply = await(() -> main.findViewById(R.id.LLayoutForMsgSelect).isShown() && main.findViewById(R.id.btnSelect01).hasOnClickListeners()
                ? main.findViewById(R.id.btnSelect01) : null);
        quickReply.performClick();

        JSONObject replies = await(() -> {
            JSONObject reply = call("get.photo.reply", "bbs_no", "" + bbsNo, "mem_no", "" + minsu, "page", "1");
            return reply.optJSONArray("list") != null && reply.optJSONArray("list").length() == 1 ? reply : null;
        });
        assertEquals(main.getString(R.string.button_text_36), replies.getJSONArray("list").getJSONObject(0).getString("content"));
    }

    @Test
    public void meetingPlaceListsAPostedTopicAndItsChatButtonOpensTheChat() throws Exception {
        int hana = join("하나", "F", 25, "dev-hana");
        JSONObject topic = call("dongchin.topic").getJSONArray("list").getJSONObject(0);
        call("dongchin.add", "mem_no", "" + hana, "topic_type", topic.getString("type"), "topic_idx", topic.getString("idx"),
                "topic_name", topic.getString("name"), "topic_txt", topic.getString("txt"));
        logIn(join("민수", "M", 30, null), "M");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.changeTab(1, null);
        row(await(() -> withText(main, topic.getString("txt")))).findViewById(R.id.btnChat).performClick();

        Intent next = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(MessageViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(hana, ((MemberInstance) next.getSerializableExtra("dst_data_member")).getDst_no().intValue());
    }

    @Test
    public void aPaidMansSuperNoteFromTheMeetingPlaceReachesAWomanOfTheChosenAge() throws Exception {
        int hana = join("하나", "F", 25, "dev-hana");
        int me = join("민수", "M", 30, null);
        logIn(me, "M");
        makePaid(me);
        call("item.buy.post", "mem_no", "" + me, "item_no", "27");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_1).performClick();
        await(() -> main.<View>findViewById(R.id.btnSuperMsgSend)).performClick();

        Dialog note = ShadowDialog.getLatestDialog();
        for (int choice : new int[] {R.id.btnSelectRegion, R.id.btnSelectAge, R.id.btnSelectUser}) {
            note.findViewById(choice).performClick();
            Dialog list = ShadowDialog.getLatestDialog();
            ((ViewGroup) list.findViewById(R.id.item_container)).getChildAt(0).performClick();
            list.findViewById(R.id.btn_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) note.findViewById(R.id.edtContent)).setText("주말에 만나요");
        note.findViewById(R.id.btn_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        JSONObject room = await(() -> {
            JSONArray rooms = call("msg.list2", "own_no", "" + hana, "page", "1").getJSONArray("list");
            return rooms.length() == 1 ? rooms.getJSONObject(0) : null;
        });
        assertEquals(me, room.getInt("dst_no"));
        assertEquals("주말에 만나요", room.getString("str_msg"));
    }

    /** Gives the member the regular membership and 100 coins the way the server's README says: stopped, in store.json; the app learns the grade at login. */
    private void makePaid(int memNo) throws Exception {
        server.stop();
        Path file = folder.getRoot().toPath().resolve("store.json");
        JSONObject store = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        store.getJSONObject("members").getJSONObject("" + memNo).put("mem_type", 2);
        store.getJSONObject("meetings").put("coins", new JSONObject().put("" + memNo, 100));
        Files.write(file, store.toString().getBytes(StandardCharsets.UTF_8));
        server = ApiServer.start(0, folder.getRoot().toPath());
        ((AppEnvironment) app).config.setHost("127.0.0.1:" + server.port());
        ((AppEnvironment) app).config.setDebugHost("127.0.0.1:" + server.port());
        PrefUtil.putInt(app, "MEM_TYPE", 2);
    }

    private static void assertProfileOf(int memNo, String runPage, Intent next) {
        assertNotNull(next);
        assertEquals(MemberProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(memNo, ((MemberInstance) next.getSerializableExtra("dst_data_member")).getDst_no().intValue());
        assertEquals(runPage, next.getStringExtra("run_page"));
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

    /** The sub-tab fragment that tab 0 shows. */
    private static android.support.v4.app.Fragment shownTab() {
        return OppositeSexSearchFragment.getInstance().getChildFragmentManager().findFragmentById(R.id.containerForOppFragment);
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
