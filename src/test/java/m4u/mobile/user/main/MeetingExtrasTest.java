/*
 * Exercises four meeting flows of the main screen. Each test signs members up, logs one of them in
 * on this phone, and sets up server state first. That setup uses direct API calls or grant, which
 * edits store.json while the server is stopped. The tests then tap through the screens and dialogs
 * and check either the intent that gets started or the server's own records. grant replaces the
 * server field with a restarted server, and each test calls it before building any screen. await
 * idles the main looper without moving its clock, so delayed tasks run only where a test advances
 * the clock itself.
 */
package m4u.mobile.user.main;

import static m4u.mobile.user.AppTestSupport.call;
import static m4u.mobile.user.AppTestSupport.dialogSaying;
import static m4u.mobile.user.AppTestSupport.find;
import static m4u.mobile.user.AppTestSupport.row;
import static m4u.mobile.user.AppTestSupport.shown;
import static m4u.mobile.user.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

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
import org.robolectric.shadows.ShadowLog;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.dialog.MeetingAlertActivity;
import m4u.mobile.user.dialog.MeetingAlertDialog;
import m4u.mobile.user.dialog.SearchMemberDialog;
import m4u.mobile.user.dialog.PhoneItemDialog;
import m4u.mobile.user.dialog.VideoChatBuyDialog;
import m4u.mobile.user.fcm.FirebaseMessagingService;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.video.VideoActivity;
import stubserver.ApiServer;

/** Meeting extras of the main screen against the server stand-in, as a logged-in woman uses them. */
@RunWith(RobolectricTestRunner.class)
public class MeetingExtrasTest {
    /**
     * The folder holds store.json, which grant reads and rewrites directly.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Not final, because grant replaces it with a restarted server.
     */
    private ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        AppTestSupport.grantPermissions();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aMatchedMeetingGivesThePartnersNumberOnceAPhoneItemIsBoughtAndTheNumberOpensTheSmsApp() throws Exception {
        // The man signs up on a device id of his own, so only the woman logs in on this phone.
        JSONObject minsu = AppTestSupport.signUp(server, "민수", "010-5000-0001", "M", "dev-minsu");
        int me = AppTestSupport.signUpAndLogIn(server, "하나", "010-5000-0002", "F");
        // Makes the man mem_type 2 and gives the woman 100 coins.
        grant(minsu.getInt("mem_no"), 2, me, 100);
        // The man requests a meeting with the woman. recv.meet lists the requests she received;
        // the first idx is the one just made, and meeting.ok accepts it. So a matched meeting
        // exists before the app starts.
        call(server, "req.meet", "mem_no", "" + minsu.getInt("mem_no"), "recv_no", "" + me);
        String idx = call(server, "recv.meet", "mem_no", "" + me, "page", "1").getJSONArray("list").getJSONObject(0).getString("idx");
        call(server, "meeting.ok", "mem_no", "" + me, "idx", idx);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_2).performClick();
        // await returns the button as soon as the tab has laid it out, and the click opens the
        // list that holds the partner's row.
        await(() -> main.<View>findViewById(R.id.btnCallTab05)).performClick();
        // This row button is kept and tapped twice: once before the number-viewing item is bought
        // and once after.
        View getNumber = row(await(() -> withText(main, "민수"))).findViewById(R.id.btnCommon01);

        // First tap: after the confirmation, the app reports that an item is needed and offers to
        // buy one.
        getNumber.performClick();
        dialogSaying(main.getString(R.string.dialog_msg_71)).findViewById(R.id.btn_ok).performClick();
        dialogSaying("번호열람 아이템이 필요합니다. 구매하시겠습니까?").findViewById(R.id.btn_ok).performClick();
        await(() -> shown(PhoneItemDialog.class)).findViewById(R.id.buyBtn).performClick();
        // fillDay puts 5 into dialog_msg_62; the dialog must show exactly that text.
        dialogSaying(CommonUtils.fillDay(main.getString(R.string.dialog_msg_62), "5")).findViewById(R.id.btn_ok).performClick();
        // Returns main as a non-null value only once the purchase dialog has closed, so await
        // waits for it to close.
        await(() -> shown(PhoneItemDialog.class) == null ? main : null);
        // Second tap, now with the item owned; this time the partner's number is shown.
        getNumber.performClick();
        dialogSaying(main.getString(R.string.dialog_msg_71)).findViewById(R.id.btn_ok).performClick();

        // The number shown is the mem_mobile from the man's sign-up response. Tapping it must
        // start an ACTION_SENDTO intent with an smsto: URI.
        await(() -> withText(main, minsu.getString("mem_mobile"))).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:" + minsu.getString("mem_mobile")), sms.getData());
    }

    @Test
    public void theMeetingPlacesVideoChatButtonOpensTheVideoChatWhoseSearchStartsTheVideoScreen() throws Exception {
        int me = AppTestSupport.signUpAndLogIn(server, "민수", "010-5000-0002", "M");
        // One member gets both the paid grade and the coins, because paid and rich are the same
        // mem_no.
        grant(me, 2, me, 100);
        // The controller is kept so the screen can be paused and resumed below.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.main_tab_1).performClick();
        await(() -> main.<View>findViewById(R.id.btnVideoChat)).performClick();
        // leaving again within half a second of coming back opens no camera behind the screen
        await(() -> main.<View>findViewById(R.id.cameraContainer));
        // Pause, resume and pause again in quick succession, without moving the clock.
        screen.pause().resume().pause();
        // Clears the log so only entries made during the next second are counted.
        ShadowLog.clear();
        // Moving the paused looper's clock on by one second runs any delayed camera start. No
        // CameraView log entry may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowLog.getLogsForTag("CameraView").isEmpty());
        screen.resume();

        await(() -> main.<View>findViewById(R.id.btnSearch)).performClick();
        // a paid man is first asked whether to start or to see the special membership
        shadowOf(main.getApplication()).clearNextStartedActivities();
        // find looks up the view with this text inside the dialog's window.
        AppTestSupport.tap(find(await(() -> shown(VideoChatBuyDialog.class)).getWindow().getDecorView(), "Start video chat"));
        Intent video = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
    }

    @Test
    public void aWomanWhoClosesTheSearchTutorialIsOfferedTheGroupMeetingWhoseApplicationReachesTheServer() throws Exception {
        int me = AppTestSupport.signUpAndLogIn(server, "하나", "010-5000-0002", "F");
        // As a woman, the main screen first shows the search tutorial dialog; closing it leads to
        // the group meeting popup.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> shown(SearchMemberDialog.class)).findViewById(R.id.btnBack).performClick();

        Dialog popup = await(() -> shown(MeetingAlertDialog.class));
        ((CheckBox) popup.findViewById(R.id.checkBox)).setChecked(true);
        popup.findViewById(R.id.okBtn).performClick();
        dialogSaying("그룹미팅 신청이 완료되었습니다.").findViewById(R.id.btn_ok).performClick();
        // After the application, group.meet page 1 lists exactly one entry for her.
        assertEquals(1, call(server, "group.meet", "mem_no", "" + me, "page", "1").getJSONArray("list").length());
    }

    @Test
    public void aGroupMeetingPushOpensThePopupWhoseAgreedApplicationReachesTheServer() throws Exception {
        int me = AppTestSupport.signUpAndLogIn(server, "하나", "010-5000-0002", "F");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        // Handling a group_meet.pop push posts notification 8002. Sending its content intent acts
        // like a tap on the notification.
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("push@fcm.googleapis.com").addData("type", "group_meet.pop").build());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8002).contentIntent.send();

        // Sending that intent queues the start of MeetingAlertActivity, which is then built from
        // the same intent.
        Intent popup = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MeetingAlertActivity.class.getName(), popup.getComponent().getClassName());
        MeetingAlertActivity alert = Robolectric.buildActivity(MeetingAlertActivity.class, popup).setup().get();
        ((CheckBox) alert.findViewById(R.id.checkBox)).setChecked(true);
        alert.findViewById(R.id.okBtn).performClick();
        dialogSaying("그룹미팅 신청이 완료되었습니다.").findViewById(R.id.btn_ok).performClick();
        assertEquals(1, call(server, "group.meet", "mem_no", "" + me, "page", "1").getJSONArray("list").length());
    }

    /** Gives a member a paid grade and another coins the way the server's README says: stopped, in store.json. */
    private void grant(int paid, int memType, int rich, int coins) throws Exception {
        // store.json is read and written while the server is stopped. A new server is then started
        // on the same folder so it loads the edited file.
        server.stop();
        Path file = folder.getRoot().toPath().resolve("store.json");
        JSONObject store = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        // Members are keyed by mem_no as a string. getJSONObject throws if that member is missing.
        store.getJSONObject("members").getJSONObject("" + paid).put("mem_type", memType);
        // Replaces the whole coins object, so afterwards only the rich member holds coins (e.g.
        // 100).
        store.getJSONObject("meetings").put("coins", new JSONObject().put("" + rich, coins));
        Files.write(file, store.toString().getBytes(StandardCharsets.UTF_8));
        server = AppTestSupport.startServer(folder.getRoot().toPath());
    }

    /** Runs the main looper, its clock standing, until probe gives non-null (at most 10 s). */
    private static <T> T await(AppTestSupport.Probe<T> probe) throws Exception {
        // Delayed tasks stay pending. A test that needs them moves the clock itself, as the video
        // chat test does with idleFor.
        return AppTestSupport.await(probe, java.time.Duration.ZERO);
    }
}
