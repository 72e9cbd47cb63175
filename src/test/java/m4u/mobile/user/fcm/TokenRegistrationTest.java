package m4u.mobile.user.fcm;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import m4u.mobile.user.AppTestSupport;
import stubserver.ApiServer;

/** Job 55: a new FCM token reaches the server (set.gcm) for the logged-in member. */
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
    }

    private String storedToken(int memNo) {
        try {
            return AppTestSupport.readStore(folder.getRoot().toPath()).getJSONObject("members").getJSONObject("" + memNo).optString("push_token");
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void newTokenIsRegisteredForTheMember() throws Exception {
        int memNo = AppTestSupport.signUpAndLogIn(server, "kim", "010-1111-2222", "M");

        Robolectric.setupService(FirebaseMessagingService.class).onNewToken("token-1");

        assertTrue(AppTestSupport.idleUntil(() -> "token-1".equals(storedToken(memNo)), 10000));
    }
}
