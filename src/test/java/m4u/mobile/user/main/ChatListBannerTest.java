package m4u.mobile.user.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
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

import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import stubserver.AdApi;
import stubserver.ApiServer;
import tordalix.app.ads.AdConfig;
import tordalix.app.ads.AdServer;
import tordalix.app.libs.AppEnvironment;

/**
 * The intro loads the ad configuration of stubs/server/data/ad_config.json (banners: Cauly, then the house ads)
 * and the chat list shows the banner that no network connection leaves: the house placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListBannerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private HttpServer adServer;

    @Before
    public void startServers() throws Exception {
        server = ApiServer.start(0, folder.getRoot().toPath());
        Application app = RuntimeEnvironment.getApplication();
        ((AppEnvironment) app).config.setHost("127.0.0.1:" + server.port());
        ((AppEnvironment) app).config.setDebugHost("127.0.0.1:" + server.port());
        // the ad server stand-in's calls, served here until ApiServer registers them
        adServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        adServer.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            byte[] reply = AdApi.handle(form.get("method"), form).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        adServer.start();
        String url = "http://127.0.0.1:" + adServer.getAddress().getPort() + "/ad.php";
        AdServer.setServerUrls(url, url);
        // permissions granted at an earlier start
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.MODIFY_AUDIO_SETTINGS");
    }

    @After
    public void stopServers() {
        server.stop();
        adServer.stop(0);
        AdServer.setServerUrls(null, null);
    }

    @Test
    public void chatListShowsTheHousePlaceholderAfterTheFailingNetwork() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(intro).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Arrays.asList(1, 10000), AdConfig.getInstance().bannerTypes);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        main.findViewById(R.id.main_tab_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment chatList = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(chatList instanceof ChatListFragment);
        ViewGroup banner = (ViewGroup) chatList.getView().findViewById(R.id.LLayoutForAD);
        waitFor(() -> banner.getChildCount() > 0);

        assertEquals(1, banner.getChildCount());
        assertEquals(main.getString(R.string.ads_house_placeholder), ((TextView) banner.getChildAt(0)).getText().toString());
    }

    /** Runs the main looper until done, for at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
