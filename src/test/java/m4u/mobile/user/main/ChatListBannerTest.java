/*
 * Runs the app from the intro screen to the chat list tab and checks the ad banner shown there.
 * The intro loads the ad configuration from a server started on a temporary folder, then opens the
 * main screen. The test follows that intent into the main screen, switches tabs, and waits for the
 * chat list's banner container to be filled. With no network ad available, the container must end
 * up holding a single text view with the house placeholder string.
 */
package m4u.mobile.user.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import stubserver.ApiServer;
import tordalix.app.ads.AdConfig;
import tordalix.app.ads.AdServer;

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
        // The server's data root is the rule's temporary folder, so each test starts with a folder
        // of its own.
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        // permissions granted at an earlier start
        AppTestSupport.grantPermissions();
    }

    @After
    public void stopServers() {
        server.stop();
        // AdServer's URLs are set through a static method, so they outlive the test. Resetting
        // them to null keeps the next test from using this one's settings.
        AdServer.setServerUrls(null, null);
    }

    @Test
    public void chatListShowsTheHousePlaceholderAfterTheFailingNetwork() throws Exception {
        // setup() runs create, start and resume, which begins the intro's loading.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // A one-element array lets the lambda hand back the intent it finds, because a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        // The result is not asserted here. If no activity starts within 10000 ms, next[0] stays
        // null and the next line fails.
        AppTestSupport.idleUntil(() -> (next[0] = shadowOf(intro).getNextStartedActivity()) != null, 10000);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The banner types must arrive in this order, which shows the configuration had loaded
        // before the main screen opened.
        assertEquals(Arrays.asList(1, 10000), AdConfig.getInstance().bannerTypes);

        // The main screen is built from the intro's intent, so it receives whatever the intro
        // passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        main.findViewById(R.id.main_tab_3).performClick();
        // Runs the pending fragment transaction, so the chat list is attached before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment chatList = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(chatList instanceof ChatListFragment);
        ViewGroup banner = (ViewGroup) chatList.getView().findViewById(R.id.LLayoutForAD);
        // The banner fills asynchronously, so the test idles until the container has its first
        // child.
        AppTestSupport.idleUntil(() -> banner.getChildCount() > 0, 10000);

        // The container holds exactly one child: the placeholder text view, with no other ad view
        // beside it.
        assertEquals(1, banner.getChildCount());
        assertEquals(main.getString(R.string.ads_house_placeholder), ((TextView) banner.getChildAt(0)).getText().toString());
    }
}
