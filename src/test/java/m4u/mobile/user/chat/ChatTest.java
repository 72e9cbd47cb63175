/*
 * Drives the chat list tab and the chat screen under Robolectric against a local API server whose
 * data lives in a per-test temporary folder. Setup joins a woman and a man, logs the man in, has
 * her add him as a friend and send him one message. That leaves the list with exactly one room,
 * whose last line is that message. Each test enters that room through openChatFromTheList, acts on
 * the chat screen, then checks with msg.list2 calls what the server now holds for either member.
 */
package m4u.mobile.user.chat;

import static m4u.mobile.user.AppTestSupport.await;
import static m4u.mobile.user.AppTestSupport.dialogSaying;
import static m4u.mobile.user.AppTestSupport.logIn;
import static m4u.mobile.user.AppTestSupport.row;
import static m4u.mobile.user.AppTestSupport.tap;
import static m4u.mobile.user.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.manager.MessageBlockListActivity;
import stubserver.ApiServer;

/** The chat list tab and the chat against the server stand-in, as a logged-in man uses them. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * A fresh root per test, so the server starts from empty data each time.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    /**
     * mem_no of the woman who writes first; she joins with her own device id.
     */
    private int hana;
    /**
     * mem_no of the man this phone is logged in as.
     */
    private int me;

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startServer(folder.getRoot().toPath(), false);
        hana = join("하나", "F", 25, "dev-hana");
        me = join("민수", "M", 30, null);
        // The login must precede building any activity, since every screen below reads it.
        logIn(me, "M");
        // Friendship first, then the message, so the room exists before the main screen lists it.
        call("add.friend", "own_no", "" + hana, "dst_no", "" + me);
        // This greeting is the text openChatFromTheList looks for to find and enter the room.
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
        // The send goes to the server; the row appears only once the request completes, hence the
        // wait below.
        chat.findViewById(R.id.sendBtn).performClick();

        await(() -> withText(chat, "반가워요"));
        // Checked from her side: her first room on page 1 must point at me and carry the new text
        // as its last message.
        JSONObject herRoom = call("msg.list2", "own_no", "" + hana, "page", "1").getJSONArray("list").getJSONObject(0);
        assertEquals(me, herRoom.getInt("dst_no"));
        assertEquals("반가워요", herRoom.getString("str_msg"));
    }

    /** A greeting sent with its button shows as a sent row and leaves the draft typed in the message box as it was. */
    @Test
    public void aGreetingSentWithItsButtonKeepsTheTypedDraft() throws Exception {
        MessageViewActivity chat = openChatFromTheList();
        EditText box = chat.findViewById(R.id.sendText);
        box.setText("주말에 뭐 하세요?");
        // Only the greeting button is tapped; the draft in the box must not be sent or cleared by
        // it.
        chat.findViewById(R.id.btnGreeting).performClick();

        // The fixed greeting text the button sends, awaited as a row of the chat.
        await(() -> withText(chat, "안녕하세요! 프로필 보고 인사드려요. 반가워요 ^^"));
        assertEquals("주말에 뭐 하세요?", box.getText().toString());
    }

    @Test
    public void blockingInTheChatMovesTheRoomToTheBlockedUntilTheBlockListLiftsIt() throws Exception {
        MessageViewActivity chat = openChatFromTheList();
        // Blocking asks first: the confirm dialog is found by its message string and confirmed
        // with OK.
        chat.findViewById(R.id.btnBlock).performClick();
        dialogSaying(chat.getString(R.string.dialog_msg_52)).findViewById(R.id.btn_ok).performClick();

        // The lambda yields the activity only once it is finishing, and null before that.
        await(() -> chat.isFinishing() ? chat : null);
        // Blocked rooms leave the normal list: page 1 without yn_spam is empty.
        assertEquals(0, call("msg.list2", "own_no", "" + me, "page", "1").getJSONArray("list").length());
        // With yn_spam set to Y, the same room is listed, with her as dst_no.
        assertEquals(hana, call("msg.list2", "own_no", "" + me, "page", "1", "yn_spam", "Y").getJSONArray("list").getJSONObject(0).getInt("dst_no"));

        MessageBlockListActivity blocked = Robolectric.buildActivity(MessageBlockListActivity.class).setup().get();
        // Finds the row showing her nick and taps its unblock button.
        row(await(() -> withText(blocked, "하나"))).findViewById(R.id.btnBlockCancel).performClick();
        // Unblocking is confirmed on the server: the normal list has its one room back. blocked is
        // returned only as a non-null value for the wait.
        await(() -> call("msg.list2", "own_no", "" + me, "page", "1").getJSONArray("list").length() == 1 ? blocked : null);
    }

    /** Tab 3 of the main screen, then a tap on the room showing the last message; the chat it opens. */
    private MessageViewActivity openChatFromTheList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 of the main screen holds the chat list.
        main.findViewById(R.id.main_tab_3).performClick();
        tap(await(() -> withText(main, "안녕하세요")));
        // Robolectric records the started intent without running the screen, so the test reads the
        // intent and builds the activity from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), next.getComponent().getClassName());
        MessageViewActivity chat = Robolectric.buildActivity(MessageViewActivity.class, next).setup().get();
        // Waits until the chat has loaded its history, which holds the greeting from setup.
        await(() -> withText(chat, "안녕하세요"));
        return chat;
    }

    /** Joins through simple.sign with the phone code the server prints; device null = this phone. Returns mem_no. */
    private int join(String nick, String gen, int age, String device) throws Exception {
        // The nick, gender and age are passed through unchanged; the device id decides which phone
        // the member is tied to.
        return AppTestSupport.join(server, nick, gen, age, device);
    }

    private JSONObject call(String method, String... fields) throws Exception {
        // fields are name and value pairs, e.g. "own_no", "3", "page", "1".
        return AppTestSupport.call(server, method, fields);
    }
}
