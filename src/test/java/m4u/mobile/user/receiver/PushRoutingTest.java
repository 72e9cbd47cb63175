/*
 * Drives push notifications end to end. Each test turns key/value pairs into an FCM RemoteMessage
 * and hands it to the app's FirebaseMessagingService. It then fires the content intent of the
 * notification posted under a given id and checks which activity starts, or which tab and
 * sub-fragment MainActivity shows. setUp starts a stub API server rooted in a temporary folder,
 * grants permissions and signs up and logs in a user; tearDown stops that server. The background
 * case follows the start chain intro, main, target by opening each recorded intent in turn.
 */
package m4u.mobile.user.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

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
import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.base.MyApplication;
import m4u.mobile.user.fcm.FirebaseMessagingService;
import m4u.mobile.user.main.allphoto.NewMemberFragment;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingListFragment;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingTabFragment;
import m4u.mobile.user.manager.RecommendFriendActivity;
import m4u.mobile.user.manager.WhoAreYouActivity;
import stubserver.ApiServer;

/** A routed push is notified; its tap reaches the receiver, which opens the target screen. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    /**
     * Robolectric's application for this test, used both to read the notification manager and to
     * read the activities it records as started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server keeps its files under the rule's temporary folder, so each test starts from
        // an empty store.
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        AppTestSupport.grantPermissions();
        AppTestSupport.signUpAndLogIn(server, "kim", "010-1111-2222", "M");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hands the push to the app's messaging service as FCM does, then taps the notification it posts under id. */
    private void pushAndTap(int id, String... data) throws Exception {
        // The pairs in data go in as alternating key and value; an odd count throws at data[i +
        // 1].
        RemoteMessage.Builder message = new RemoteMessage.Builder("push@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // The next line reads the notification at once, so this relies on the service posting it
        // before onMessageReceived returns.
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A wrong id gives no notification here and the test fails with a NullPointerException;
        // send fires the PendingIntent as a tap would.
        shadowOf(manager).getNotification(id).contentIntent.send();
        // Runs what the tap queued on the main looper, such as the receiver's broadcast and the
        // activity start it makes.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Starts the screen the app started last, and returns the one it starts next (within 10 s). */
    private Intent follow(Intent started) throws Exception {
        AppTestSupport.open(started);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line returns that same intent.
        AppTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void whoauInBackgroundStartsTheAppThenOpensWhoAreYou() throws Exception {
        // With the app marked as in the background, the tap has to start the app through
        // IntroActivity before it reaches the target screen.
        MyApplication.markBackground();
        pushAndTap(8001, "type", "whoau", "send_d", "2024-01-02", "send_h", "13");

        Intent intro = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        Intent main = follow(intro);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Intent target = follow(main);
        assertEquals(WhoAreYouActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void addFriendInForegroundOpensRecommendFriend() throws Exception {
        // setup runs MainActivity up to resumed, which the assertion below expects to set
        // isAppForeground.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the starts that MainActivity made itself, so the next recorded start is the one
        // caused by the push.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(FirebaseMessagingService.isAppForeground);

        pushAndTap(7792, "type", "add.friend", "send_d", "2024-01-02", "send_h", "13");

        assertEquals(RecommendFriendActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachListAndMeetingPushOpensItsOwnTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the tab setup that MainActivity posted finish before the first push.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // tab 0 is already shown: the new-member push opens its sub-tab there
        pushAndTap(8000, "type", "list.newbie");
        // currentPage is a static on MainActivity holding the index of the tab shown.
        assertEquals(0, MainActivity.currentPage);
        assertTrue(shown(main.getSupportFragmentManager().findFragmentById(R.id.main_container), R.id.containerForOppFragment) instanceof NewMemberFragment);
        pushAndTap(7791, "type", "recv.meet", "msg_idx", "1");
        assertEquals(2, MainActivity.currentPage);
        assertTrue(shown(main.storyFragment, R.id.containerForSubFragment) instanceof SpecialMeetingListFragment);
        pushAndTap(8004, "type", "meet.stage");
        assertEquals(1, MainActivity.currentPage);

        // the Meetings tab already shown on another sub-tab: the push opens the received requests
        main.findViewById(R.id.main_tab_2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(main.storyFragment, R.id.containerForSubFragment) instanceof SpecialMeetingTabFragment);
        pushAndTap(7791, "type", "recv.meet", "msg_idx", "2");
        assertTrue(shown(main.storyFragment, R.id.containerForSubFragment) instanceof SpecialMeetingListFragment);
        pushAndTap(8004, "type", "meet.stage");
        assertEquals(1, MainActivity.currentPage);
    }

    /**
     * Returns the fragment that the tab's child fragment manager holds in that container, or null
     * when there is none.
     */
    private static Fragment shown(Fragment tab, int container) {
        return tab.getChildFragmentManager().findFragmentById(container);
    }
}
