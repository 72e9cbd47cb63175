/*
 * Checks that AdConfig.load still starts the app exactly once when the ad server cannot be
 * reached, leaving no banner types and the screen disabled. setUp gives AdConfig a live activity
 * and an introHost that counts how often it is called. tearDown clears the server URLs.
 */
package tordalix.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdsApplication.class)
public class AdControllerTest {
    private FragmentActivity activity;
    private int adLoadingStarts;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdConfig.getInstance().activity = activity;
        // Each call counts as one start, and the test asserts a single call.
        AdConfig.getInstance().introHost = () -> adLoadingStarts++;
    }

    @After
    public void tearDown() {
        AdServer.setServerUrls(null, null);
    }

    @Test
    public void loadStartsTheAppWithoutAdsWhenTheAdServerCannotBeReached() throws Exception {
        int closedPort;
        // Port 0 makes the system pick a free port; once the socket closes nothing listens there,
        // so connections are refused unless another process takes that port in the meantime.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + closedPort + "/ad.php";
        AdServer.setServerUrls(url, url);
        AdConfig.getInstance().load(true);
        waitFor(() -> adLoadingStarts > 0);

        assertEquals(1, adLoadingStarts);
        AdConfig config = AdConfig.getInstance();
        assertNotNull(config.bannerTypes);
        assertTrue(config.bannerTypes.isEmpty());
        assertFalse(config.isScreenEnabled("MessageListActivity"));
    }

    /** Runs the main looper until done, for at most 5 s. */
    private static void waitFor(BooleanSupplier done) {
        // Polls every 10 ms and returns on interrupt with the flag set again; it never fails by
        // itself, and the assertions that follow decide the result.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // Runs the callbacks that the load posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
