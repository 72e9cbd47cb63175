package m4u.mobile.user.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import stubserver.ApiServer;
import tordalix.app.ads.AdConfig;
import tordalix.app.ads.AdController;
import tordalix.app.ads.AdServer;

/**
 * The Fennera network configured first for the member list: its SDK's views ask Fennera's ad server,
 * which can't be reached, and the ads fall through to the house placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class FenneraAdsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private HttpServer stats;
    /** The ad logs the app sends to the ad stats server. */
    private final List<String> adLogs = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Files.writeString(folder.getRoot().toPath().resolve("ad_config.json"), "{\"store_mask\": 6, \"house_mode\": 1,"
                + " \"house_ads\": [{\"type_mask\": 7}], \"screens\": [{\"name\": \"MemberListActivity\", \"ad_unit_id\": \"m4u-list\"}],"
                + " \"banner\": {\"types\": [10018, 10000], \"order\": 1},"
                + " \"interstitial\": {\"types\": [10018, 10000], \"order\": 1}, \"screen_rates\": [{\"screen_name\": \"MemberListActivity\", \"rate\": 100}]}");
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        AppTestSupport.grantPermissions();
        stats = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        stats.createContext("/", exchange -> {
            adLogs.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] ok = "{\"result\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        stats.start();
        AdServer.setServerUrls("http://127.0.0.1:" + server.port() + "/ad.php", "http://127.0.0.1:" + stats.getAddress().getPort() + "/ad.php");
        // the app keeps its ad configuration ten minutes: one an earlier test loaded gives way to this one
        reloadAdConfig(() -> AdConfig.getInstance().bannerTypes.contains(10018));
    }

    @After
    public void tearDown() {
        stats.stop(0);
        server.stop();
        // and this one to the next test's: with the ad server gone, the app forgets it
        reloadAdConfig(() -> AdConfig.getInstance().bannerTypes.isEmpty());
        AdServer.setServerUrls(null, null);
    }

    private static void reloadAdConfig(BooleanSupplier loaded) {
        AdConfig.getInstance().activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdConfig.getInstance().load(true);
        assertTrue(AppTestSupport.idleUntil(loaded, 10000));
    }

    @Test
    public void memberListAsksFenneraThenShowsTheHousePlaceholder() throws Exception {
        MainActivity main = launch();

        ViewGroup banner = (ViewGroup) main.findViewById(R.id.LLayoutForAD);
        assertTrue(AppTestSupport.idleUntil(() -> banner.getChildCount() > 0 && banner.getChildAt(0) instanceof TextView, 20000));
        assertEquals(1, banner.getChildCount());
        assertEquals(app.getString(R.string.ads_house_placeholder), ((TextView) banner.getChildAt(0)).getText().toString());
        // the banner requests the app logs: Fennera for the screen, then the house ads
        assertTrue(AppTestSupport.idleUntil(() -> logged(1, "ad_type=10018&") && logged(1, "ad_type=10000&"), 10000));
    }

    /** Fennera's interstitial answers from its HTTP thread: the house interstitial must still follow on the main thread. */
    @Test
    public void interstitialAsksFenneraThenShowsTheHouseInterstitial() throws Exception {
        MainActivity main = launch();
        new AdController(main).showInterstitial("MemberListActivity");

        assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog), 10000));
        AlertDialog shown = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get();
        assertTrue(shown.isShowing());
        assertEquals(app.getString(R.string.ads_house_placeholder), ((TextView) shadowOf(shown).getView()).getText().toString());
        assertTrue(AppTestSupport.idleUntil(() -> logged(2, "ad_type=10018&") && logged(2, "ad_type=10000&"), 10000));
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> !AdConfig.getInstance().interstitialBusy, 10000));
    }

    /** The intro loads the ad configuration and opens the main screen on the member list. */
    private MainActivity launch() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Whether the app logged a request of the kind (1 banner, 2 interstitial) to the network. */
    private boolean logged(int kind, String networkAsked) {
        return adLogs.stream().anyMatch(log -> log.contains("event=request&kind=" + kind + "&" + networkAsked));
    }
}
