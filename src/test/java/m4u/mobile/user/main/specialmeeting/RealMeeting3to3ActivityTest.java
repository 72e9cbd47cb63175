package m4u.mobile.user.main.specialmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import m4u.mobile.user.adapter.MeetingSelectAdapter;
import m4u.mobile.user.chat.MessageViewActivity;
import m4u.mobile.user.dialog.MeetingAutoJoinDialog;
import m4u.mobile.user.dialog.MeetingProfileDialog;
import m4u.mobile.user.dialog.MeetingResultDialog;
import m4u.mobile.user.member.MemberProfileActivity;
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;
import tordalix.app.ads.AdServer;
import tordalix.app.libs.AppEnvironment;

/** Jobs 29-30: the real-time 3:3 room and its result tabs, on the server stand-in with six members. */
@RunWith(RobolectricTestRunner.class)
public class RealMeeting3to3ActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private int phones;
    private final int[] men = new int[3];
    private final int[] women = new int[3];
    private String room;

    @Before
    public void start() throws IOException {
        server = ApiServer.start(0, folder.getRoot().toPath());
        for (int i = 0; i < 3; i++) {
            men[i] = sign("M");
            women[i] = sign("F");
        }
        // approved photos, paid men, coins for the first woman (README: store.json, server stopped)
        server.stop();
        Path file = folder.getRoot().toPath().resolve("store.json");
        JsonObject store = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        for (String memNo : store.getAsJsonObject("members").keySet()) {
            JsonObject member = store.getAsJsonObject("members").getAsJsonObject(memNo);
            member.addProperty("mem_isphoto", "A");
            member.addProperty("mem_mphoto", "upload/photo/" + memNo + ".jpg");
            member.addProperty("mem_type", 2);
        }
        store.getAsJsonObject("meetings").add("coins", JsonParser.parseString("{\"" + women[0] + "\": 100}"));
        Files.writeString(file, store.toString());
        server = ApiServer.start(0, folder.getRoot().toPath());
        AppEnvironment app = (AppEnvironment) RuntimeEnvironment.getApplication();
        app.config.setHost("127.0.0.1:" + server.port());
        app.config.setDebugHost("127.0.0.1:" + server.port());
        AdServer.setServerUrls("http://127.0.0.1:" + server.port() + "/ad.php", "http://127.0.0.1:" + server.port() + "/ad.php");
        room = call("realtime.meet", "mem_no", "" + men[1]).getAsJsonObject("info").get("room_idx").getAsString();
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

    private boolean ok(String method, String... keyValues) throws IOException {
        return call(method, keyValues).get("result").getAsBoolean();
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
            Matcher matcher = Pattern.compile("code (\\d+)").matcher(printed.toString(StandardCharsets.UTF_8));
            assertTrue(matcher.find());
            code = matcher.group(1);
        }
        JsonObject reply = call("simple.sign", "mem_nick", "nick" + phones, "mem_birth", "1994", "mem_mobile", phone,
                "mem_gen", gen, "mem_addr1", "서울", "mem_addr2", "강남구", "device_id", "dev" + phones, "rand_num", code);
        assertTrue(reply.toString(), reply.get("result").getAsBoolean());
        return reply.get("mem_no").getAsInt();
    }

    /** Logs the member in as BaseRootActivity.saveUserData stores it and opens the meeting screen. */
    private static ActivityController<RealMeeting3to3Activity> open(int memNo, String gen) {
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "MEM_GEN", gen);
        PrefUtil.putInt(RuntimeEnvironment.getApplication(), "MEM_NO", memNo);
        PrefUtil.putInt(RuntimeEnvironment.getApplication(), "MEM_TYPE", 2);
        return Robolectric.buildActivity(RealMeeting3to3Activity.class).setup();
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

    private static boolean showing(Class<?> type) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return type.isInstance(latest) && latest.isShowing();
    }

    /** Presses OK on the next alert once it is up. */
    private static void confirm() throws InterruptedException {
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void joinFillsASeatThenTheFullRoomChoosesAndShowsTheResult() throws Exception {
        ActivityController<RealMeeting3to3Activity> controller = open(men[0], "M");
        View screen = controller.get().tab1Fragment.getView();
        View join = screen.findViewById(R.id.btnJoin);
        TextView mySeat = screen.findViewById(R.id.tvMeetingManStatus01);
        TextView nextSeat = screen.findViewById(R.id.tvMeetingManStatus02);
        assertTrue(idleUntil(() -> mySeat.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, join.getVisibility());

        // joining: the auto-join offer is declined, the join confirmed, and the room shows the seat taken
        join.performClick();
        assertTrue(showing(MeetingAutoJoinDialog.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.closeIb).performClick();
        confirm();
        assertTrue(idleUntil(() -> mySeat.getVisibility() == View.INVISIBLE && nextSeat.getVisibility() == View.VISIBLE));
        assertEquals(men[0] + "", call("realtime.meet", "mem_no", "" + men[1]).getAsJsonObject("list")
                .getAsJsonObject("M").getAsJsonObject("1").get("mem_no").getAsString());

        // the other five sit; back in front, the screen shows the choosing state
        for (int i = 0; i < 3; i++) {
            assertTrue(i == 0 || ok("realtime.meet.join", "mem_no", "" + men[i], "room_idx", room));
            assertTrue(ok("realtime.meet.join", "mem_no", "" + women[i], "room_idx", room));
        }
        controller.pause().resume();
        assertTrue(idleUntil(() -> screen.findViewById(R.id.LLayoutForTime).getVisibility() == View.VISIBLE
                && join.getVisibility() == View.GONE));
        assertNotEquals("00:00", ((TextView) screen.findViewById(R.id.tvTime)).getText().toString());

        // he picks woman 1 on the screen, the others over HTTP; woman 1 picks him back
        screen.findViewById(R.id.RLayoutForMeetingWoMan01).performClick();
        assertTrue(showing(MeetingProfileDialog.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(idleUntil(() -> !showing(MeetingProfileDialog.class)));
        confirm();
        confirm();
        int[][] picks = {{women[0], men[0]}, {women[1], men[1]}, {women[2], men[1]}, {men[1], women[2]}, {men[2], women[2]}};
        for (int[] pick : picks) {
            assertTrue(ok("realtime.meet.choice", "mem_no", "" + pick[0], "room_idx", room, "dst_no", "" + pick[1]));
        }
        controller.pause().resume();
        assertTrue(idleUntil(() -> showing(MeetingResultDialog.class)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivMeetingManSuccess01).getVisibility());
    }

    @Test
    public void resultTabsListTheMatchAndWhoChoseMe() throws Exception {
        for (int i = 0; i < 3; i++) {
            assertTrue(ok("realtime.meet.join", "mem_no", "" + men[i], "room_idx", room));
            assertTrue(ok("realtime.meet.join", "mem_no", "" + women[i], "room_idx", room));
        }
        int[][] picks = {{men[0], women[0]}, {men[1], women[0]}, {men[2], women[1]},
                {women[0], men[0]}, {women[1], men[1]}, {women[2], men[1]}};
        for (int[] pick : picks) {
            assertTrue(ok("realtime.meet.choice", "mem_no", "" + pick[0], "room_idx", room, "dst_no", "" + pick[1]));
        }
        RealMeeting3to3Activity activity = open(women[0], "F").get();

        // tab 2: the mutual pick with man 1
        activity.findViewById(R.id.btnTabMenu02).performClick();
        assertTrue(idleUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            return list != null && list.getChildCount() == 1;
        }));
        RecyclerView matches = activity.findViewById(R.id.recyclerView);
        assertEquals("nick1", ((TextView) matches.getChildAt(0).findViewById(R.id.tvNick)).getText().toString());
        // chatting with him makes them friends first
        matches.getChildAt(0).findViewById(R.id.btnChat).performClick();
        confirm();
        assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("rt_ok", chat.getStringExtra("from_send"));

        // tab 3: men 1 and 2 chose her, photos hidden; she opens the latest one's for coins, then his profile
        activity.findViewById(R.id.btnTabMenu03).performClick();
        assertTrue(idleUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            return list != matches && list != null && list.getChildCount() == 2;
        }));
        RecyclerView choosers = activity.findViewById(R.id.recyclerView);
        MeetingSelectAdapter adapter = (MeetingSelectAdapter) choosers.getAdapter();
        assertEquals(men[1], adapter.items.get(0).getMem_no());
        assertEquals("", adapter.items.get(0).getMphoto());
        choosers.getChildAt(0).findViewById(R.id.RLayoutForSelectItem).performClick();
        confirm();
        assertTrue(idleUntil(() -> adapter.getItemCount() == 2 && !adapter.items.get(0).getMphoto().isEmpty()));
        assertEquals("", adapter.items.get(1).getMphoto());
        choosers.getChildAt(0).findViewById(R.id.RLayoutForSelectItem).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("rt_choice", started.getStringExtra("from_send"));
    }
}
