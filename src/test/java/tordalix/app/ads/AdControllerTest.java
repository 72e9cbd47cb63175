package tordalix.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import m4u.mobile.user.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdsApplication.class)
public class AdControllerTest {
    /** Banners: Mezzo (3), which has no ad here, then the house ads (10000). */
    private static final String CONFIG = "{\"result\":true,\"store_mask\":6,\"house_mode\":1,"
            + "\"house_ads\":[{\"type_mask\":1}],\"screens\":[{\"name\":\"MessageListActivity\"}],"
            + "\"banner\":{\"types\":[3,10000],\"order\":1}}";

    private HttpServer server;
    private final List<Map<String, String>> requestLogs = new ArrayList<Map<String, String>>();
    private FragmentActivity activity;
    private int adLoadingStarts;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            if ("request".equals(form.get("event"))) {
                synchronized (requestLogs) {
                    requestLogs.add(form);
                }
            }
            byte[] reply = ("ad.config".equals(form.get("method")) ? CONFIG : "{\"result\":true}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdConfig.getInstance().activity = activity;
        AdConfig.getInstance().introHost = () -> adLoadingStarts++;
    }

    @After
    public void tearDown() {
        server.stop(0);
        AdServer.setServerUrls(null, null);
    }

    @Test
    public void attachedBannerFallsBackFromAFailingNetworkToTheHousePlaceholder() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.php";
        AdServer.setServerUrls(url, url);
        AdConfig.getInstance().load(true);
        waitFor(() -> adLoadingStarts == 1);

        AdController controller = new AdController(activity);
        FrameLayout container = new FrameLayout(activity);
        controller.attachBanner(activity, container, "MessageListActivity");
        waitFor(() -> container.getChildCount() > 0);

        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        assertEquals(Integer.valueOf(345), banner.getTag());
        assertEquals(activity.getString(R.string.ads_house_placeholder), ((TextView) banner).getText().toString());
        // both networks were asked (the logs travel in parallel, so their order is not fixed)
        waitFor(() -> requestLogs.size() == 2);
        List<String> asked = new ArrayList<String>();
        synchronized (requestLogs) {
            for (Map<String, String> log : requestLogs) {
                asked.add(log.get("ad_type"));
            }
        }
        Collections.sort(asked);
        assertEquals(Arrays.asList("10000", "3"), asked);
    }

    @Test
    public void loadStartsTheAppWithoutAdsWhenTheAdServerCannotBeReached() throws Exception {
        int closedPort;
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
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
