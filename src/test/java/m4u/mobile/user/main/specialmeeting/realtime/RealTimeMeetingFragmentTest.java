package m4u.mobile.user.main.specialmeeting.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import m4u.mobile.user.R;
import m4u.mobile.user.dialog.MeetingAutoJoinDialog;
import m4u.mobile.user.dialog.MeetingProfileDialog;
import m4u.mobile.user.dialog.MeetingResultDialog;
import m4u.mobile.user.main.specialmeeting.RealMeeting3to3Activity;
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;
import tordalix.app.libs.AppEnvironment;

/** Job 29: a 3:3 real-time room on the server stand-in, the app's member joining and choosing on the screen. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeMeetingFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private int phones;

    @Before
    public void start() throws IOException {
        server = ApiServer.start(0, folder.getRoot().toPath());
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String method, String... keyValues) throws IOException {
        StringBuilder body = new StringBuilder("method=" + method);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api.php").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Joins through simple.sign, women with the SMS code the server prints. */
    private int sign(String gen) throws IOException {
        String phone = String.format("010-6000-%04d", ++phones);
        String code = "";
        if (gen.equals("F")) {
            PrintStream stdout = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            try {
                call("send.auth.mobile", "mem_mobile", phone, "auth_type", "sign");
            } finally {
                System.setOut(stdout);
            }
            Matcher matcher = Pattern.compile("code (\\d{6})").matcher(printed.toString(StandardCharsets.UTF_8));
            assertTrue(matcher.find());
            code = matcher.group(1);
        }
        JsonObject reply = call("simple.sign", "mem_nick", "nick" + phones, "mem_birth", "1994", "mem_mobile", phone,
                "mem_gen", gen, "mem_addr1", "서울", "mem_addr2", "강남구", "device_id", "dev" + phones, "rand_num", code);
        assertTrue(reply.toString(), reply.get("result").getAsBoolean());
        return reply.get("mem_no").getAsInt();
    }

    /** Gives every member an approved photo and the men a paid grade (README: edit store.json with the server stopped). */
    private void approveAll() throws IOException {
        server.stop();
        Path file = folder.getRoot().toPath().resolve("store.json");
        JsonObject store = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        for (String memNo : store.getAsJsonObject("members").keySet()) {
            JsonObject member = store.getAsJsonObject("members").getAsJsonObject(memNo);
            member.addProperty("mem_isphoto", "A");
            member.addProperty("mem_mphoto", "upload/photo/" + memNo + ".jpg");
            member.addProperty("mem_type", 2);
        }
        Files.writeString(file, store.toString());
        server = ApiServer.start(0, folder.getRoot().toPath());
        AppEnvironment app = (AppEnvironment) RuntimeEnvironment.getApplication();
        app.config.setHost("127.0.0.1:" + server.port());
        app.config.setDebugHost("127.0.0.1:" + server.port());
    }

    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static boolean showing(Class<?> type) {
        Dialog latest = dialog();
        return type.isInstance(latest) && latest.isShowing();
    }

    @Test
    public void joinFillsASeatThenTheFullRoomChoosesAndShowsTheResult() throws Exception {
        int me = sign("M");
        int[] men = {sign("M"), sign("M")};
        int[] women = {sign("F"), sign("F"), sign("F")};
        approveAll();
        // logged in as BaseRootActivity.saveUserData stores it
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "MEM_GEN", "M");
        PrefUtil.putInt(RuntimeEnvironment.getApplication(), "MEM_NO", me);
        PrefUtil.putInt(RuntimeEnvironment.getApplication(), "MEM_TYPE", 2);

        ActivityController<RealMeeting3to3Activity> controller = Robolectric.buildActivity(RealMeeting3to3Activity.class).setup();
        RealMeeting3to3Activity activity = controller.get();
        RealTimeMeetingFragment fragment = activity.tab1Fragment;
        assertTrue(idleUntil(() -> fragment.roomIdx > 0 && fragment.manList.size() == 3));
        String room = String.valueOf(fragment.roomIdx);
        View join = fragment.getView().findViewById(R.id.btnJoin);
        assertEquals(View.VISIBLE, join.getVisibility());

        // join: the auto-join offer is declined, the join confirmed, the room reloaded
        join.performClick();
        assertTrue(showing(MeetingAutoJoinDialog.class));
        dialog().findViewById(R.id.closeIb).performClick();
        assertTrue(idleUntil(() -> dialog().findViewById(R.id.btn_ok) != null && dialog().isShowing()));
        dialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(idleUntil(() -> fragment.manList.size() == 3 && String.valueOf(me).equals(fragment.manList.get(0).getMem_no())));

        // the other five sit; the screen reloads the room when it comes back to the front
        for (int i = 0; i < 3; i++) {
            if (i < 2) {
                assertTrue(call("realtime.meet.join", "mem_no", "" + men[i], "room_idx", room).get("result").getAsBoolean());
            }
            assertTrue(call("realtime.meet.join", "mem_no", "" + women[i], "room_idx", room).get("result").getAsBoolean());
        }
        controller.pause().resume();
        View time = fragment.getView().findViewById(R.id.LLayoutForTime);
        assertTrue(idleUntil(() -> time.getVisibility() == View.VISIBLE && join.getVisibility() == View.GONE));
        assertTrue(fragment.countdownSeconds > 0);

        // the member picks woman 1 on the screen; the others pick over HTTP, woman 1 picks him back
        fragment.getView().findViewById(R.id.RLayoutForMeetingWoMan01).performClick();
        assertTrue(showing(MeetingProfileDialog.class));
        dialog().findViewById(R.id.ok).performClick();
        assertTrue(idleUntil(() -> !showing(MeetingProfileDialog.class) && dialog().findViewById(R.id.btn_ok) != null));
        dialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(idleUntil(() -> dialog().findViewById(R.id.btn_ok) != null && dialog().isShowing()));
        dialog().findViewById(R.id.btn_ok).performClick();
        call("realtime.meet.choice", "mem_no", "" + women[0], "room_idx", room, "dst_no", "" + me);
        call("realtime.meet.choice", "mem_no", "" + women[1], "room_idx", room, "dst_no", "" + men[0]);
        call("realtime.meet.choice", "mem_no", "" + women[2], "room_idx", room, "dst_no", "" + men[0]);
        call("realtime.meet.choice", "mem_no", "" + men[0], "room_idx", room, "dst_no", "" + women[1]);
        call("realtime.meet.choice", "mem_no", "" + men[1], "room_idx", room, "dst_no", "" + women[1]);
        controller.pause().resume();
        assertTrue(idleUntil(() -> showing(MeetingResultDialog.class)));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ivMeetingManSuccess01).getVisibility());
    }
}
