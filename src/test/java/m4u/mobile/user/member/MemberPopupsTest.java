/*
 * Drives two member-popup flows through real activities under Robolectric, against a stub API
 * server whose data sits in a per-test temporary folder. Each test builds the main screen and taps
 * through to a profile or a chat. It then builds the next activity from the intent Robolectric
 * recorded, because started intents are recorded rather than launched. Both tests share the same
 * setup: minsu signs up with a device id, and me signs up and logs in, so the app acts as her. The
 * assertions compare their member numbers with the server's answers.
 */
package m4u.mobile.user.member;

import static m4u.mobile.user.AppTestSupport.call;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.chat.MessageViewActivity;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.dialog.ChatProfileDialog;
import m4u.mobile.user.dialog.ConfirmDialog;
import stubserver.ApiServer;

/** The photo viewer and the chat's profile popup against the server stand-in, as a logged-in woman uses them. */
@RunWith(RobolectricTestRunner.class)
public class MemberPopupsTest {
    /**
     * A fresh folder for each test holds the server's data, so no friends or messages carry over
     * from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private int minsu;
    private int me;

    @Before
    public void start() throws Exception {
        // The server has to be running before either sign-up, since both go through its API.
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        AppTestSupport.grantPermissions();
        // Only minsu's number is kept from the sign-up reply, and he is never logged in; me's
        // number comes from signUpAndLogIn.
        minsu = AppTestSupport.signUp(server, "민수", "010-5000-0001", "M", "dev-minsu").getInt("mem_no");
        me = AppTestSupport.signUpAndLogIn(server, "하나", "010-5000-0002", "F");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theProfilePhotoOpensTheViewerWhoseAddFriendButtonMakesTheManAFriend() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(row(await(() -> withText(main, "민수"))).findViewById(R.id.ivPhoto));
        MemberProfileActivity profile = Robolectric.buildActivity(MemberProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The profile photo gets its click listener only once the profile has loaded, so the probe
        // waits for the listener instead of clicking at once.
        await(() -> profile.findViewById(R.id.ivPhoto).hasOnClickListeners() ? profile : null).findViewById(R.id.ivPhoto).performClick();

        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(MemberDetailPhotoActivity.class.getName(), next.getComponent().getClassName());
        MemberDetailPhotoActivity viewer = Robolectric.buildActivity(MemberDetailPhotoActivity.class, next).setup().get();
        assertEquals("민수", ((TextView) viewer.findViewById(R.id.tvTitleNick)).getText().toString());
        // The add-friend button is waited on until it is shown, and its click must first raise the
        // confirm dialog with dialog_msg_47.
        await(() -> viewer.findViewById(R.id.btnAddFriend).isShown() ? viewer : null).findViewById(R.id.btnAddFriend).performClick();
        TextView notice = await(() -> shown(ConfirmDialog.class)).findViewById(R.id.tvDialogContent);
        assertEquals(viewer.getString(R.string.dialog_msg_47), notice.getText().toString());
        // The server's friend list for me, page 1, must then have minsu's number as its first
        // entry.
        assertEquals(minsu, call(server, "my.friend", "mem_no", "" + me, "page", "1").getJSONArray("list").getJSONObject(0).getInt("mem_no"));
    }

    @Test
    public void theSendersPhotoInTheChatOpensHisProfilePopupWhichOpensHisProfile() throws Exception {
        // The friendship and one message from minsu are made directly on the server, so the chat
        // list on tab 3 already has a row to open.
        call(server, "add.friend", "own_no", "" + me, "dst_no", "" + minsu);
        call(server, "msg.send", "own_no", "" + minsu, "dst_no", "" + me, "content", "안녕하세요");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_3).performClick();
        tap(await(() -> withText(main, "안녕하세요")));
        // Tapping the message row records the chat intent, and the chat is built from it.
        MessageViewActivity chat = Robolectric.buildActivity(MessageViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // row() climbs from the message text to its list row, whose sender photo is clicked to
        // raise the ChatProfileDialog.
        row(await(() -> withText(chat, "안녕하세요"))).findViewById(R.id.ivMsgPhoto).performClick();
        Dialog popup = await(() -> shown(ChatProfileDialog.class));
        assertEquals("민수", ((TextView) popup.findViewById(R.id.tvNick)).getText().toString());
        // The view-profile button is clicked only once it is shown in the popup.
        await(() -> popup.findViewById(R.id.btnViewProfile).isShown() ? popup : null).findViewById(R.id.btnViewProfile).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the member as a serializable MemberInstance under
        // dst_data_member, and its dst_no must be minsu's number.
        assertEquals(minsu, ((MemberInstance) profile.getSerializableExtra("dst_data_member")).getDst_no().intValue());
    }

    /** Runs the main looper, its clock standing, until probe gives non-null (at most 10 s). */
    private static <T> T await(AppTestSupport.Probe<T> probe) throws Exception {
        return AppTestSupport.await(probe, java.time.Duration.ZERO);
    }
}
