package m4u.mobile.user.chat;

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
import java.time.Duration;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import m4u.mobile.user.manager.MessageBlockListActivity;
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;
import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.model.DeviceInfo;

/** The chat list tab and the chat (jobs 31, 32, 46) against the server stand-in, as a logged-in man uses them. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private Application app;
    private int phones;
    private int hana;
    private int me;

    @Before
    public void start() throws Exception {
        server = ApiServer.start(0, folder.getRoot().toPath());
        app = RuntimeEnvironment.getApplication();
        ((AppEnvironment) app).config.setHost("127.0.0.1:" + server.port());
        ((AppEnvironment) app).config.setDebugHost("127.0.0.1:" + server.port());
        hana = join("하나", "F", 25, "dev-hana");
        me = join("민수", "M", 30, null);
        logIn(me, "M");
        call("add.friend", "own_no", "" + hana, "dst_no", "" + me);
        call("msg.send", "own_no", "" + hana, "dst_no", "" + me, "content", "안녕하세요");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aRoomOfTheChatListOpensTheChatWhoseSentMessageReachesTheOtherMember() throws Exception {
        MessageViewActivity chat = openChatFromTheList();
        // a free man has today's greetings and meeting requests left
        assertTrue(chat.findViewById(R.id.LLayoutForStatusGradeGreeting).isShown());
        ((EditText) chat.findViewById(R.id.sendText)).setText("반가워요");
        chat.findViewById(R.id.sendBtn).performClick();

        await(() -> withText(chat, "반가워요"));
        JSONObject herRoom = call("msg.list2", "own_no", "" + hana, "page", "1").getJSONArray("list").getJSONObject(0);
        assertEquals(me, herRoom.getInt("dst_no"));
        assertEquals("반가워요", herRoom.getString("str_msg"));
    }

    @Test
    public void blockingInTheChatMovesTheRoomToTheBlockedUntilTheBlockListLiftsIt() throws Exception {
        MessageViewActivity chat = openChatFromTheList();
        chat.findViewById(R.id.btnBlock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        await(() -> chat.isFinishing() ? chat : null);
        assertEquals(0, call("msg.list2", "own_no", "" + me, "page", "1").getJSONArray("list").length());
        assertEquals(hana, call("msg.list2", "own_no", "" + me, "page", "1", "yn_spam", "Y").getJSONArray("list").getJSONObject(0).getInt("dst_no"));

        MessageBlockListActivity blocked = Robolectric.buildActivity(MessageBlockListActivity.class).setup().get();
        row(await(() -> withText(blocked, "하나"))).findViewById(R.id.btnBlockCancel).performClick();
        await(() -> call("msg.list2", "own_no", "" + me, "page", "1").getJSONArray("list").length() == 1 ? blocked : null);
    }

    /** Tab 3 of the main screen, then a tap on the room showing the last message; the chat it opens. */
    private MessageViewActivity openChatFromTheList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_3).performClick();
        tap(await(() -> withText(main, "안녕하세요")));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), next.getComponent().getClassName());
        MessageViewActivity chat = Robolectric.buildActivity(MessageViewActivity.class, next).setup().get();
        await(() -> withText(chat, "안녕하세요"));
        return chat;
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
