package m4u.mobile.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;
import tordalix.app.libs.model.DeviceInfo;

/** The start: the launcher, its server calls and the auto-login, up to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        AppTestSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches the intro and opens the screen it goes to, which must be the main screen with its tabs. */
    private MainActivity launch() throws Exception {
        Robolectric.buildActivity(IntroActivity.class).setup();
        MainActivity main = AppTestSupport.open(AppTestSupport.awaitStart(MainActivity.class));
        assertTrue(main.findViewById(R.id.main_tab_0).isShown());
        assertTrue(main.findViewById(R.id.main_tab_4).isShown());
        return main;
    }

    @Test
    public void freshInstallReachesMainAsGuest() throws Exception {
        assertEquals(-1, (int) launch().user_no);
    }

    @Test
    public void savedAccountReachesMainLoggedIn() throws Exception {
        JSONObject member = AppTestSupport.call(server, "simple.sign", "mem_nick", "Minho", "mem_mobile", "010-1234-5678",
                "mem_gen", "M", "mem_birth", "1990", "mem_addr1", "Seoul", "mem_addr2", "Gangnam");
        // what BaseRootActivity.saveUserData keeps of a login
        AppTestSupport.saveLogin(member);

        // a failed chk.app.auth would clear the saved member and go on as a guest
        assertEquals(member.getInt("mem_no"), (int) launch().user_no);
        // the phone goes as mem_mobile and this device as device_id, which the server keeps
        assertTrue(AppTestSupport.readStore(folder.getRoot().toPath()).toString()
                .contains(DeviceInfo.getDeviceUuid(RuntimeEnvironment.getApplication())));
    }
}
