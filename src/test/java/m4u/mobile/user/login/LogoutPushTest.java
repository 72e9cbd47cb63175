/*
 * Ends a logged-in session with a push message. Before each test, a server is started on a
 * temporary folder, permissions are granted, and a member signs up and logs in on this phone. The
 * test opens the main screen and hands a user.logout push to the messaging service. It then checks
 * that the saved login is cleared and that the login screen starts as a fresh task.
 */
package m4u.mobile.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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
import m4u.mobile.user.fcm.FirebaseMessagingService;
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;

/** Logout: the server's user.logout push ends the login on this phone. */
@RunWith(RobolectricTestRunner.class)
public class LogoutPushTest {
    /**
     * The server keeps its data in this folder, which is discarded after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        AppTestSupport.grantPermissions();
        // The push needs a login to end; the assertions below check that this login is gone.
        AppTestSupport.signUpAndLogIn(server, "kim", "010-1111-2222", "M");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theLogoutPushClearsTheSavedLoginAndOpensTheLoginScreenInPlaceOfTheApp() throws Exception {
        // The main screen is running when the push arrives, as it would be for a logged-in user.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the activities the main screen started during setup, so the next started activity
        // can only come from handling the push.
        shadowOf(app).clearNextStartedActivities();

        // Calls the service's handler directly, with one data field, type = user.logout.
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("push@fcm.googleapis.com").addData("type", "user.logout").build());
        // Idles for up to 10000 ms until an activity start is queued. peek leaves the start in the
        // queue for getNextStartedActivity below.
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));

        // Once the login is cleared, MEM_NO reads -1 and the saved phone number reads null.
        assertEquals(-1, PrefUtil.getInt(app, "MEM_NO"));
        assertNull(PrefUtil.getString(app, "MEM_SAVE_PHONE_NUM"));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly NEW_TASK | CLEAR_TASK. The login screen then starts in a new
        // task with the app's earlier screens removed, so Back cannot return to the logged-out
        // main screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // Checks that the login screen can start from what the captured intent carries.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
    }
}
