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

import java.util.Arrays;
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

    @Before
    public void startServers() throws Exception {
        server = ApiServer.start(0, folder.getRoot().toPath());
        Application app = RuntimeEnvironment.getApplication();
        ((AppEnvironment) app).config.setHost("127.0.0.1:" + server.port());
        ((AppEnvironment) app).config.setDebugHost("127.0.0.1:" + server.port());
        String url = "http://127.0.0.1:" + server.port() + "/ad.php";
        AdServer.setServerUrls(url, url);
        // permissions granted at an earlier start
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.MODIFY_AUDIO_SETTINGS");
    }

    @After
    public void stopServers() {
        server.stop();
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
