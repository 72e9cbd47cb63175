/*
 * Hands FCM data messages straight to the app's FirebaseMessagingService and checks what follows:
 * the notification, its read action and tap, and the alert screen shown while the screen is off.
 * Setup signs up and logs in a man, has a woman befriend him and send "hi", and keeps the room
 * number msg.send returns. It then builds the main screen and waits until the notification styles
 * are loaded. push builds a message from her to him with fixed fields; only the type and the
 * friend flag vary between tests. Notification id 7789 is checked for msg.recv pushes and 10004
 * for the g1 push.
 */
package m4u.mobile.user.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.chat.MessageViewActivity;
import m4u.mobile.user.dialog.MessageAlertActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.util.AppUtils;
import stubserver.ApiServer;

/** A chat push from a member who wrote to the app's member, with the main screen up. */
@RunWith(RobolectricTestRunner.class)
public class ChatPushTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;
    /**
     * room is the info_no from msg.send; it goes into each push and is expected back as the chat's
     * room_idx.
     */
    private int me, partner, room;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        AppTestSupport.grantPermissions();
        me = AppTestSupport.signUpAndLogIn(server, "kim", "010-1111-2222", "M");
        // She joins with her own device id, so this phone stays logged in as me.
        partner = AppTestSupport.signUp(server, "lee", "010-3333-4444", "F", "dev-lee").getInt("mem_no");
        AppTestSupport.call(server, "add.friend", "own_no", "" + partner, "dst_no", "" + me);
        room = AppTestSupport.call(server, "msg.send", "own_no", "" + partner, "dst_no", "" + me, "content", "hi").getInt("info_no");
        // the main screen loads the notification styles (get.push.type): chat is the expanding style "B"
        Robolectric.buildActivity(MainActivity.class).setup();
        // Pushes arriving before the styles are loaded would not use the expanding style, so setup
        // waits for "B".
        assertTrue(AppTestSupport.idleUntil(() -> "B".equals(AppUtils.getNotificationType("msg.recv")), 10000));
        // Clears what the main screen started, so later getNextStartedActivity calls see only
        // screens opened by pushes.
        shadowOf(app).clearNextStartedActivities();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void push(String type, String friend) {
        // own_no is the logged-in man and dst_no the woman, so the push reads as her writing to
        // him.
        RemoteMessage message = new RemoteMessage.Builder("push@fcm.googleapis.com").addData("type", type)
                .addData("own_no", "" + me).addData("dst_no", "" + partner).addData("info_no", "" + room)
                .addData("dst_nick", "lee").addData("dst_gen", "F").addData("dst_age", "35").addData("dst_area", "1")
                .addData("dst_isphoto", "N").addData("content", "hi").addData("msg_content", "hi")
                .addData("reg_date", "2024-01-02 13:00:00").addData("yn_myfriend", friend).build();
        // Calls the handler directly; no Firebase delivery is involved.
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(message);
        // Runs the work the handler posted to the main thread before the test inspects its
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean readOnServer() throws Exception {
        // Setup sends one message, so index 0 of the stored messages is that one.
        return AppTestSupport.readStore(folder.getRoot().toPath()).getJSONObject("social").getJSONArray("messages").getJSONObject(0).getBoolean("read");
    }

    @Test
    public void notifiesThenMarksReadAndOpensTheChat() throws Exception {
        push("msg.recv", "N");
        // msg.recv notifications are looked up under id 7789.
        Notification notification = shadowOf(notifications).getNotification(7789);
        assertEquals("hi", notification.extras.getString(Notification.EXTRA_TEXT));

        // "read": GcmMessageReadConfirmReceiver confirms the room with msg.view.confirm
        notification.actions[0].actionIntent.send();
        // BooleanSupplier cannot throw checked exceptions, so a failed read is rethrown unchecked.
        assertTrue(AppTestSupport.idleUntil(() -> {
            try {
                return readOnServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000));

        // a tap: GCMReceiver opens the chat with the pushing member
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), chat.getComponent().getClassName());
        // The room number from the push reaches the chat as room_idx.
        assertEquals(room, chat.getIntExtra("room_idx", 0));
    }

    @Test
    public void messageAlarmSettingDecidesTheNotification() {
        // With setting 1, a non-friend's message gives no notification and a friend's does.
        PrefUtil.putInt(app, "MESSAGE_ALARM", 1);
        push("msg.recv", "N");
        assertNull(shadowOf(notifications).getNotification(7789));
        push("msg.recv", "Y");
        assertNotNull(shadowOf(notifications).getNotification(7789));

        notifications.cancelAll();
        // Clears what the earlier pushes stored, so the assertion below sees only the last push.
        PrefUtil.putString(app, "GCM_MESSAGE_DATA", null);
        // With setting 3, even a friend's message gives no notification and stores no message
        // data.
        PrefUtil.putInt(app, "MESSAGE_ALARM", 3);
        push("msg.recv", "Y");
        assertNull(shadowOf(notifications).getNotification(7789));
        assertNull(PrefUtil.getString(app, "GCM_MESSAGE_DATA"));
    }

    @Test
    public void screenOffShowsTheAlertWhoseOkOpensTheChat() {
        // Makes the device report a non-interactive screen, the case where the alert screen is
        // started.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // Type g1 is shown under id 10004 and also starts MessageAlertActivity.
        push("g1", "Y");
        assertNotNull(shadowOf(notifications).getNotification(10004));
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageAlertActivity.class.getName(), alert.getComponent().getClassName());

        MessageAlertActivity activity = Robolectric.buildActivity(MessageAlertActivity.class, alert).setup().get();
        // OK on the alert dismisses the notification and opens the chat, carrying g1 as page_type.
        activity.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(10004));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g1", chat.getStringExtra("page_type"));
    }
}
