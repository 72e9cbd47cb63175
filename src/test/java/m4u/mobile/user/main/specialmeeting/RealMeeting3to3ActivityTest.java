/*
 * Exercises RealMeeting3to3Activity, its seat board on tab 1 and its result lists on tabs 2 and 3,
 * against a stub ApiServer. start() signs up three men and three women alternately, edits the
 * stored data so every member has an approved photo and mem_type 2 and the first woman 100 coins,
 * then reads the room id that every join and choice uses. Tests mix on-screen taps by one member
 * with HTTP calls for the others, and pause and resume the controller so the screen reloads the
 * room. Waits go through idleUntil, which runs the looper until a condition holds or the limit
 * runs out.
 */
package m4u.mobile.user.main.specialmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.R;
import m4u.mobile.user.adapter.MeetingSelectAdapter;
import m4u.mobile.user.chat.MessageViewActivity;
import m4u.mobile.user.dialog.MeetingAutoJoinDialog;
import m4u.mobile.user.dialog.MeetingProfileDialog;
import m4u.mobile.user.dialog.MeetingResultDialog;
import m4u.mobile.user.member.MemberProfileActivity;
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;

/** The real-time 3:3 room and its result tabs, on the server stand-in with six members. */
@RunWith(RobolectricTestRunner.class)
public class RealMeeting3to3ActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    /**
     * Counts sign-ups; each member's nickname, phone number and device id come from it, so the
     * first sign-up is "nick1".
     */
    private int phones;
    /**
     * Member numbers in sign-up order; men sign first in each round, so men[0] is nick1, women[0]
     * nick2, men[1] nick3 and so on.
     */
    private final int[] men = new int[3];
    private final int[] women = new int[3];
    private String room;

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        for (int i = 0; i < 3; i++) {
            men[i] = sign("M");
            women[i] = sign("F");
        }
        // approved photos, paid men, coins for the first woman (README: store.json, server stopped)
        server = AppTestSupport.editStore(server, folder.getRoot().toPath(), true, store -> {
            JSONObject members = store.getJSONObject("members");
            for (Iterator<String> it = members.keys(); it.hasNext(); ) {
                String memNo = it.next();
                members.getJSONObject(memNo).put("mem_isphoto", "A").put("mem_mphoto", "upload/photo/" + memNo + ".jpg").put("mem_type", 2);
            }
            store.getJSONObject("meetings").put("coins", new JSONObject().put("" + women[0], 100));
        });
        // men[1] has not joined yet; the call only reads the room, and its room_idx is reused by
        // every join and choice.
        room = call("realtime.meet", "mem_no", "" + men[1]).getJSONObject("info").getString("room_idx");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reads the server field on each call, so calls made after the editStore in start() reach the
     * restarted server.
     */
    private JSONObject call(String method, String... keyValues) throws Exception {
        return AppTestSupport.call(server, method, keyValues);
    }

    private boolean ok(String method, String... keyValues) throws Exception {
        // True only when the reply's "result" is true; getBoolean throws if the key is absent.
        return call(method, keyValues).getBoolean("result");
    }

    /** Joins through simple.sign, women with the SMS code the server prints. */
    private int sign(String gen) throws Exception {
        ++phones;
        // The number is zero-padded to four digits, e.g. the third sign-up gets 010-6000-0003,
        // nickname nick3 and device id dev3.
        JSONObject reply = AppTestSupport.signUp(server, "nick" + phones, String.format("010-6000-%04d", phones), gen, "dev" + phones,
                "1994", "서울", "강남구");
        // The whole reply is the failure message, so a refused sign-up shows why.
        assertTrue(reply.toString(), reply.getBoolean("result"));
        return reply.getInt("mem_no");
    }

    /** Logs the member in as BaseRootActivity.saveUserData stores it and opens the meeting screen. */
    private static ActivityController<RealMeeting3to3Activity> open(int memNo, String gen) {
        // Sets the gender, member number and type the activity reads for the current member;
        // MEM_TYPE 2 matches the type start() wrote into the store.
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "MEM_GEN", gen);
        PrefUtil.putInt(RuntimeEnvironment.getApplication(), "MEM_NO", memNo);
        PrefUtil.putInt(RuntimeEnvironment.getApplication(), "MEM_TYPE", 2);
        return Robolectric.buildActivity(RealMeeting3to3Activity.class).setup();
    }

    private static boolean idleUntil(BooleanSupplier done) {
        // Checks every 20 ms, with 10000 passed as the limit.
        return AppTestSupport.idleUntil(done, 10000, Duration.ofMillis(20));
    }

    private static boolean showing(Class<?> type) {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Both must hold, since a dismissed dialog stays the latest one until another is shown.
        return type.isInstance(latest) && latest.isShowing();
    }

    /** Presses OK on the next alert once it is up. */
    private static void confirm() {
        // Waiting for btn_ok as well as showing keeps the click from landing on a latest dialog
        // that has no such button.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void joinFillsASeatThenTheFullRoomChoosesAndShowsTheResult() throws Exception {
        ActivityController<RealMeeting3to3Activity> controller = open(men[0], "M");
        // These views are looked up once and reused; the later checks rely on the same objects
        // after pause and resume.
        View screen = controller.get().tab1Fragment.getView();
        View join = screen.findViewById(R.id.btnJoin);
        TextView mySeat = screen.findViewById(R.id.tvMeetingManStatus01);
        TextView nextSeat = screen.findViewById(R.id.tvMeetingManStatus02);
        // The first man's seat turns visible once the room has loaded.
        assertTrue(idleUntil(() -> mySeat.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, join.getVisibility());

        // joining: the auto-join offer is declined, the join confirmed, and the room shows the seat taken
        join.performClick();
        // The first response to a join tap is the auto-join offer; closeIb declines it and
        // confirm() then accepts the plain join.
        assertTrue(showing(MeetingAutoJoinDialog.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.closeIb).performClick();
        confirm();
        // After joining, the seat he took turns invisible and the next man's seat is shown.
        assertTrue(idleUntil(() -> mySeat.getVisibility() == View.INVISIBLE && nextSeat.getVisibility() == View.VISIBLE));
        // The server keeps seats under "M" by seat number as text; men[0] must sit in "1".
        assertEquals(men[0] + "", call("realtime.meet", "mem_no", "" + men[1]).getJSONObject("list")
                .getJSONObject("M").getJSONObject("1").getString("mem_no"));

        // the other five sit; back in front, the screen shows the choosing state
        for (int i = 0; i < 3; i++) {
            // men[0] already sat down on screen, so for i == 0 the short-circuit skips his join
            // call.
            assertTrue(i == 0 || ok("realtime.meet.join", "mem_no", "" + men[i], "room_idx", room));
            assertTrue(ok("realtime.meet.join", "mem_no", "" + women[i], "room_idx", room));
        }
        // Pausing and resuming makes the activity fetch the room again, now full.
        controller.pause().resume();
        assertTrue(idleUntil(() -> screen.findViewById(R.id.LLayoutForTime).getVisibility() == View.VISIBLE
                && join.getVisibility() == View.GONE));
        // The timer must have left "00:00", so a countdown is running.
        assertNotEquals("00:00", ((TextView) screen.findViewById(R.id.tvTime)).getText().toString());

        // he picks woman 1 on the screen, the others over HTTP; woman 1 picks him back
        screen.findViewById(R.id.RLayoutForMeetingWoMan01).performClick();
        assertTrue(showing(MeetingProfileDialog.class));
        // OK in the profile dialog chooses woman 1; the two confirm() calls answer the alerts that
        // follow.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(idleUntil(() -> !showing(MeetingProfileDialog.class)));
        confirm();
        confirm();
        // Each pair is {chooser, chosen}: women[0] picks men[0] back, making his on-screen pick
        // mutual; men[1] and men[2] both pick women[2], who picks men[1].
        int[][] picks = {{women[0], men[0]}, {women[1], men[1]}, {women[2], men[1]}, {men[1], women[2]}, {men[2], women[2]}};
        for (int[] pick : picks) {
            assertTrue(ok("realtime.meet.choice", "mem_no", "" + pick[0], "room_idx", room, "dst_no", "" + pick[1]));
        }
        controller.pause().resume();
        assertTrue(idleUntil(() -> showing(MeetingResultDialog.class)));
        // The success mark on the first man's seat shows because men[0] and women[0] chose each
        // other.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivMeetingManSuccess01).getVisibility());
    }

    @Test
    public void resultTabsListTheMatchAndWhoChoseMe() throws Exception {
        for (int i = 0; i < 3; i++) {
            assertTrue(ok("realtime.meet.join", "mem_no", "" + men[i], "room_idx", room));
            assertTrue(ok("realtime.meet.join", "mem_no", "" + women[i], "room_idx", room));
        }
        // men[0] and men[1] both choose women[0], and she chooses only men[0], so she has one
        // match and two choosers.
        int[][] picks = {{men[0], women[0]}, {men[1], women[0]}, {men[2], women[1]},
                {women[0], men[0]}, {women[1], men[1]}, {women[2], men[1]}};
        for (int[] pick : picks) {
            assertTrue(ok("realtime.meet.choice", "mem_no", "" + pick[0], "room_idx", room, "dst_no", "" + pick[1]));
        }
        // She opens the screen only after all picks, so its first load already sees the finished
        // room.
        RealMeeting3to3Activity activity = open(women[0], "F").get();

        // tab 2: the mutual pick with man 1
        activity.findViewById(R.id.btnTabMenu02).performClick();
        assertTrue(idleUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            // The list is looked up afresh on each poll because switching tabs may replace the
            // view.
            return list != null && list.getChildCount() == 1;
        }));
        RecyclerView matches = activity.findViewById(R.id.recyclerView);
        // nick1 is men[0], her one mutual pick.
        assertEquals("nick1", ((TextView) matches.getChildAt(0).findViewById(R.id.tvNick)).getText().toString());
        // chatting with him makes them friends first
        matches.getChildAt(0).findViewById(R.id.btnChat).performClick();
        confirm();
        assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent must mark its origin as "rt_ok".
        assertEquals("rt_ok", chat.getStringExtra("from_send"));

        // tab 3: men 1 and 2 chose her, photos hidden; she opens the latest one's for coins, then his profile
        activity.findViewById(R.id.btnTabMenu03).performClick();
        assertTrue(idleUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            // Requiring a view other than matches rules out the tab 2 list that may still be in
            // place.
            return list != matches && list != null && list.getChildCount() == 2;
        }));
        RecyclerView choosers = activity.findViewById(R.id.recyclerView);
        MeetingSelectAdapter adapter = (MeetingSelectAdapter) choosers.getAdapter();
        // men[1] chose her after men[0] did, and he comes first.
        assertEquals(men[1], adapter.items.get(0).getMem_no());
        // Each chooser's photo arrives empty until she opens it.
        assertEquals("", adapter.items.get(0).getMphoto());
        choosers.getChildAt(0).findViewById(R.id.RLayoutForSelectItem).performClick();
        // Confirming spends coins, which only women[0] was given in start().
        confirm();
        // After the purchase the list reloads; it must keep both entries with only the first now
        // carrying a photo.
        assertTrue(idleUntil(() -> adapter.getItemCount() == 2 && !adapter.items.get(0).getMphoto().isEmpty()));
        assertEquals("", adapter.items.get(1).getMphoto());
        choosers.getChildAt(0).findViewById(R.id.RLayoutForSelectItem).performClick();
        // Tapping an opened entry starts the profile straight away, so no wait or dialog comes
        // before the intent is read.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("rt_choice", started.getStringExtra("from_send"));
    }
}
