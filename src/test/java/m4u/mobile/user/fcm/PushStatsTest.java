/*
 * Checks that screens opened from pushes are counted on the server. The test logs a man in, builds
 * the main screen and waits until the m1 push style and the man's style list are loaded. It then
 * pushes a whoau message and an m1 message in turn, opening each notification. stat reads the
 * counters the server writes into its stored data. pushAndOpen runs the service, sends the
 * notification's content intent and builds the screen the receiver starts, so the counting screen
 * actually runs.
 */
package m4u.mobile.user.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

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
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.util.AppUtils;
import stubserver.ApiServer;

/**
 * The main screen loads the notification styles (get.push.type) and the member's home
 * (myhome); a screen opened from a push counts it on the server: WhoAreYou the inflow
 * (set.push.inflow), a chat of a message push "m1" the message count (stat.msg.cnt).
 */
@RunWith(RobolectricTestRunner.class)
public class PushStatsTest {
    /**
     * Root of the server's data, fresh for each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        AppTestSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int stat(String key) {
        try {
            // optInt gives 0 for a counter not written yet.
            return AppTestSupport.readStore(folder.getRoot().toPath()).getJSONObject("stats").optInt(key);
        } catch (Exception e) {
            // An unreadable store also counts as 0, so the polling below just tries again.
            return 0;
        }
    }

    /** Hands the push to the app's service, taps notification id and starts the screen the receiver opens. */
    private void pushAndOpen(int id, RemoteMessage.Builder message) throws Exception {
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id selects which notification the service posted, e.g. 8001 for whoau and 10001 for
        // m1.
        shadowOf(manager).getNotification(id).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the started intent; opening it runs the screen that sends the
        // count.
        AppTestSupport.open(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screensOpenedFromPushesAreCounted() throws Exception {
        int me = AppTestSupport.signUpAndLogIn(server, "kim", "010-1111-2222", "M");
        int partner = AppTestSupport.signUp(server, "lee", "010-3333-4444", "F", "dev-lee").getInt("mem_no");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppTestSupport.idleUntil(() -> "B".equals(AppUtils.getNotificationType("m1"))
                && PrefUtil.getString(app, "my_style_list1") != null, 10000));
        // Forgets the main screen's own starts so pushAndOpen picks up only the push-opened
        // screen.
        shadowOf(app).clearNextStartedActivities();

        pushAndOpen(8001, new RemoteMessage.Builder("push@fcm.googleapis.com").addData("type", "whoau")
                .addData("send_d", "2024-01-02").addData("send_h", "13"));
        // The whoau push must raise the inflow counter to exactly 1.
        assertTrue(AppTestSupport.idleUntil(() -> stat("push.inflow:1:1") == 1, 10000));

        pushAndOpen(10001, new RemoteMessage.Builder("push@fcm.googleapis.com").addData("type", "m1").addData("msg_idx", "42")
                .addData("own_no", "" + me).addData("dst_no", "" + partner).addData("dst_nick", "lee").addData("dst_gen", "F")
                .addData("dst_age", "35").addData("dst_area", "1").addData("dst_isphoto", "N").addData("yn_myfriend", "Y"));
        // Opening the m1 chat raises the message count by one.
        assertTrue(AppTestSupport.idleUntil(() -> stat("stat.msg.cnt:m1:1") == 1, 10000));
        // The push check counter for m1 stays untouched.
        assertEquals(0, stat("push.send.chk:m1:1"));
    }
}
