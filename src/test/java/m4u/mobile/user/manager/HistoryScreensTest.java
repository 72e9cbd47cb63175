/*
 * Opens history screens reached from the my-page tab of MainActivity and checks them against a
 * stub ApiServer. start() starts the server, grants permissions, signs up a man and signs up and
 * logs in a woman, so every screen acts as her. Each test reaches its screen through
 * openFromMyPage, which taps the my-page row and builds the started activity from its intent; the
 * local await polls with the looper's clock standing still.
 */
package m4u.mobile.user.manager;

import static m4u.mobile.user.AppTestSupport.call;
import static m4u.mobile.user.AppTestSupport.dialogSaying;
import static m4u.mobile.user.AppTestSupport.find;
import static m4u.mobile.user.AppTestSupport.row;
import static m4u.mobile.user.AppTestSupport.shown;
import static m4u.mobile.user.AppTestSupport.tap;
import static m4u.mobile.user.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.dialog.MeetingAlertDialog;
import m4u.mobile.user.member.MemberProfileActivity;
import stubserver.ApiServer;

/** History screens of my page against the server stand-in, as a logged-in woman uses them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private int minsu;
    private int me;
    /**
     * The MainActivity that openFromMyPage built last.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        AppTestSupport.grantPermissions();
        // Only the woman is logged in; the man is just a counterpart the server knows.
        minsu = AppTestSupport.signUp(server, "민수", "010-5000-0001", "M", "dev-minsu").getInt("mem_no");
        me = AppTestSupport.signUpAndLogIn(server, "하나", "010-5000-0002", "F");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The applied meeting shows in the history once, however often the screen is left and come back to. */
    @Test
    public void aGroupMeetingAppliedForFromTheGroupMeetingScreenShowsInItsHistoryAndIsNotAskedForAgain() throws Exception {
        ActivityController<GroupMeetingActivity> screen = openFromMyPage(R.id.btnGroupMeeting, GroupMeetingActivity.class);
        screen.get().findViewById(R.id.btnGroupMeeting).performClick();
        // The popup appears after the tap, so it is awaited rather than read at once.
        Dialog popup = await(() -> shown(MeetingAlertDialog.class));
        ((CheckBox) popup.findViewById(R.id.checkBox)).setChecked(true);
        popup.findViewById(R.id.okBtn).performClick();
        // dialogSaying finds the completion message so its OK can be pressed.
        dialogSaying("그룹미팅 신청이 완료되었습니다.").findViewById(R.id.btn_ok).performClick();

        // Pausing and resuming makes the screen fetch its state again, which must now show the
        // applied state.
        screen.pause().resume();
        await(() -> withText(screen.get(), "신청완료"));
        screen.get().findViewById(R.id.btnGroupMeeting).performClick();
        // A second tap is expected to bring up the dialog_msg_57 message rather than the
        // application popup.
        dialogSaying(screen.get().getString(R.string.dialog_msg_57));

        screen.pause().resume();
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        // The result of this wait is ignored: it only gives a duplicate up to 2000 time to appear,
        // and the assertion then requires exactly one entry.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 1, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aPastVideoChatShowsInTheHistoryAndOpensThePartnersProfile() throws Exception {
        // Records a past video chat between her and the man directly on the server, so the history
        // has one row.
        call(server, "videochat.matching", "appType", "2", "os", "1", "store", "1", "nationCode", "123", "mem_no", "" + me,
                "dst_no", "" + minsu, "dst_app_type", "2", "videochat_matching_seq", "1");
        Activity history = openFromMyPage(R.id.LLayoutForVideoChatHistory, VideoChatHistoryActivity.class).get();

        // The man's row is found by his nickname once the history has loaded; tapping its photo
        // opens the profile.
        tap(row(await(() -> withText(history, "민수"))).findViewById(R.id.ivPhoto));
        Intent profile = shadowOf(history).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the man's number as dst_no.
        assertEquals(minsu, ((MemberInstance) profile.getSerializableExtra("dst_data_member")).getDst_no().intValue());
    }

    /** Tab 4 of the main screen, a tap on its row once my page is loaded, and the screen it starts. */
    private <T extends Activity> ActivityController<T> openFromMyPage(int rowId, Class<T> type) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_4).performClick();
        await(() -> {
            View row = main.findViewById(rowId);
            // My page loads asynchronously, so the row must exist and be shown before it is
            // clicked.
            return row != null && row.isShown() ? row : null;
        }).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The started screen must be of the class asked for.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the started intent passes its extras on to the new screen.
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Runs the main looper, its clock standing, until probe gives non-null (at most 10 s). */
    private static <T> T await(AppTestSupport.Probe<T> probe) throws Exception {
        // Duration.ZERO is the step handed to AppTestSupport.await, which is why the clock does
        // not move.
        return AppTestSupport.await(probe, java.time.Duration.ZERO);
    }
}
