/*
 * Checks that Firebase is initialized once the main screen is up, and that a new FCM token reaches
 * the server. The token is handed straight to the service's onNewToken, and the test polls the
 * server's stored data until the logged-in member's push_token and app_ver fields show it.
 */
package m4u.mobile.user.fcm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.FirebaseApp;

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
import stubserver.ApiServer;

/** Firebase starts with the app; a new FCM token reaches the server (set.gcm) with the app's version for the logged-in member. */
@RunWith(RobolectricTestRunner.class)
public class TokenRegistrationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(folder.getRoot().toPath());
    }

    @After
    public void tearDown() {
        server.stop();
        // FirebaseApp instances are static and outlive the test, so they are cleared for the next
        // one.
        FirebaseApp.clearInstancesForTest();
    }

    private String stored(int memNo, String field) {
        try {
            // optString gives "" for a field not yet written.
            return AppTestSupport.readStore(folder.getRoot().toPath()).getJSONObject("members").getJSONObject("" + memNo).optString(field);
        } catch (Exception e) {
            // null while the store cannot be read, so the poll simply tries again.
            return null;
        }
    }

    @Test
    public void newTokenIsRegisteredForTheMember() throws Exception {
        int memNo = AppTestSupport.signUpAndLogIn(server, "kim", "010-1111-2222", "M");
        AppTestSupport.createProviders();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(FirebaseApp.getInstance());

        // The token is passed straight to onNewToken rather than delivered by Firebase.
        Robolectric.setupService(FirebaseMessagingService.class).onNewToken("token-1");

        // Both the token and app_ver "1" must be stored for this member.
        assertTrue(AppTestSupport.idleUntil(() -> "token-1".equals(stored(memNo, "push_token")) && "1".equals(stored(memNo, "app_ver")), 10000));
    }
}
