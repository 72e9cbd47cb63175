package m4u.mobile.user.manager;

import static m4u.mobile.user.AppTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.concurrent.Callable;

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

/** History screens of my page (jobs 42, 50) against the server stand-in, as a logged-in woman uses them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private int minsu;
    private int me;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        AppTestSupport.grantPermissions();
        minsu = AppTestSupport.signUp(server, "민수", "010-5000-0001", "M", "dev-minsu").getInt("mem_no");
        me = AppTestSupport.signUpAndLogIn(server, "하나", "010-5000-0002", "F");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aGroupMeetingAppliedForFromTheGroupMeetingScreenShowsInItsHistoryAndIsNotAskedForAgain() throws Exception {
        ActivityController<GroupMeetingActivity> screen = openFromMyPage(R.id.btnGroupMeeting, GroupMeetingActivity.class);
        screen.get().findViewById(R.id.btnGroupMeeting).performClick();
        Dialog popup = shown(MeetingAlertDialog.class);
        ((CheckBox) popup.findViewById(R.id.checkBox)).setChecked(true);
        popup.findViewById(R.id.okBtn).performClick();
        dialogSaying("그룹미팅 신청이 완료되었습니다.").findViewById(R.id.btn_ok).performClick();

        screen.pause().resume();
        await(() -> withText(screen.get(), "신청완료"));
        screen.get().findViewById(R.id.btnGroupMeeting).performClick();
        dialogSaying(screen.get().getString(R.string.dialog_msg_57));
    }

    @Test
    public void aPastVideoChatShowsInTheHistoryAndOpensThePartnersProfile() throws Exception {
        call(server, "videochat.matching", "appType", "2", "os", "1", "store", "1", "nationCode", "123", "mem_no", "" + me,
                "dst_no", "" + minsu, "dst_app_type", "2", "videochat_matching_seq", "1");
        Activity history = openFromMyPage(R.id.LLayoutForVideoChatHistory, VideoChatHistoryActivity.class).get();

        tap(row(await(() -> withText(history, "민수"))).findViewById(R.id.ivPhoto));
        Intent profile = shadowOf(history).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(minsu, ((MemberInstance) profile.getSerializableExtra("dst_data_member")).getDst_no().intValue());
    }

    /** Tab 4 of the main screen, a tap on its row once my page is loaded, and the screen it starts. */
    private <T extends Activity> ActivityController<T> openFromMyPage(int rowId, Class<T> type) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_4).performClick();
        await(() -> {
            View row = main.findViewById(rowId);
            return row != null && row.isShown() ? row : null;
        }).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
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

    /** Runs the main looper until probe gives non-null, for at most 10 s. */
    private static <T> T await(Callable<T> probe) {
        Object[] found = new Object[1];
        assertTrue("timed out", AppTestSupport.idleUntil(() -> {
            try {
                return (found[0] = probe.call()) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000));
        @SuppressWarnings("unchecked")
        T value = (T) found[0];
        return value;
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        return await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && type.isInstance(d)).findFirst().orElse(null));
    }

    /** The shown dialog whose content says text. */
    private static Dialog dialogSaying(String text) {
        return await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tvDialogContent) != null
                && text.equals(((TextView) d.findViewById(R.id.tvDialogContent)).getText().toString())).findFirst().orElse(null));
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
}
