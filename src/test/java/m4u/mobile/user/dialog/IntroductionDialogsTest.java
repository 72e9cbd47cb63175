/*
 * Covers two dialogs the main screen opens by itself for a logged-in man: the search tutorial,
 * which goes from SearchMemberDialog to TutorialSearchMemberDialog and on to a chat, and the
 * new-member intro, MemberSearchDialog. Setup signs up one man and two women. It then rewrites the
 * server's stored data so every member has an approved photo, and writes the man's login into
 * preferences the way the app stores it. Tests build MainActivity and reach the dialogs through
 * their static getInstance, and pick fills each search criterion with its first entry. The second
 * test rewrites the data again so that nobody is a woman.
 */
package m4u.mobile.user.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowDialog;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.chat.MessageViewActivity;
import m4u.mobile.user.member.MemberProfileActivity;
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;

/** The search tutorial and the new-member intro a man sees on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionDialogsTest {

    /**
     * Root of the server's data, fresh for each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Replaced by editStore, so stop() stops the server that is running at the end.
     */
    private ApiServer server;
    /**
     * Counter that makes each signed-up member's nick, phone and device id distinct.
     */
    private int phones;
    /**
     * mem_no of the man the tests are logged in as.
     */
    private int man;

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        man = sign("M");
        sign("F");
        sign("F");
        // approved photos (README: store.json, server stopped)
        server = AppTestSupport.editStore(server, folder.getRoot().toPath(), true, store -> {
            JSONObject members = store.getJSONObject("members");
            for (Iterator<String> it = members.keys(); it.hasNext(); ) {
                String memNo = it.next();
                // Every member gets photo state "A" and a photo path built from the member number:
                // member 3 gets upload/photo/3.jpg.
                members.getJSONObject(memNo).put("mem_isphoto", "A").put("mem_mphoto", "upload/photo/" + memNo + ".jpg");
            }
        });
        // logged in as BaseRootActivity.saveUserData stores a man's login
        Application app = RuntimeEnvironment.getApplication();
        // Gender, member number and member type are the three keys a man's login needs here.
        PrefUtil.putString(app, "MEM_GEN", "M");
        PrefUtil.putInt(app, "MEM_NO", man);
        PrefUtil.putInt(app, "MEM_TYPE", 1);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Joins through simple.sign, women with the SMS code the server prints. */
    private int sign(String gen) throws Exception {
        // Incremented before use, so numbering starts at 1.
        ++phones;
        // %04d pads the counter: the first call gives nick1 and 010-7000-0001, the third nick3 and
        // 010-7000-0003.
        JSONObject reply = AppTestSupport.signUp(server, "nick" + phones, String.format("010-7000-%04d", phones), gen, "dev" + phones,
                "1994", "서울", "강남구");
        // The reply text is the failure message, so a refused sign-up shows the server's answer.
        assertTrue(reply.toString(), reply.getBoolean("result"));
        return reply.getInt("mem_no");
    }

    private static boolean idleUntil(BooleanSupplier done, long millis) {
        // Runs the main looper with a 20 ms step until done holds or millis run out, and reports
        // which of the two happened.
        return AppTestSupport.idleUntil(done, millis, Duration.ofMillis(20));
    }

    /** Opens a picker of the search dialog and takes its first entry. */
    private static void pick(SearchMemberDialog search, int button) {
        search.findViewById(button).performClick();
        // The picker is the dialog just opened, so the latest dialog is taken as it.
        TutorialPickerDialog picker = (TutorialPickerDialog) ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_ok).performClick();
        // Waiting for the picker to close keeps the next pick from seeing this picker as the
        // latest dialog.
        assertTrue(idleUntil(() -> !picker.isShowing(), 2000));
    }

    @Test
    public void searchTutorialFindsAStyleMatchAndOpensTheChat() throws Exception {
        // Building the main screen is enough for the search dialog to show.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchMemberDialog search = SearchMemberDialog.getInstance();
        assertTrue(search.isShowing());

        pick(search, R.id.btnSelectRegion);
        pick(search, R.id.btnSelectAge);
        pick(search, R.id.btnSelectStyle);
        // The next step is taken only once region, age and style are all set.
        assertTrue(search.hasRegion() && search.hasAge() && search.hasStyle());
        search.findViewById(R.id.btnNext).performClick();
        TutorialSearchMemberDialog found = TutorialSearchMemberDialog.getInstance();
        assertTrue(found.isShowing());
        TextView nick = found.findViewById(R.id.tvNick);
        // Every member's nick starts with "nick", so any woman the search returns satisfies this.
        assertTrue(idleUntil(() -> nick.getText().toString().startsWith("nick"), 10000));

        // Closing the result screen starts the chat with the found woman, flagged as coming from
        // the tutorial.
        found.findViewById(R.id.btnClose).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Y", chat.getStringExtra("intent_type_tutorial"));
        assertNotNull(chat.getSerializableExtra("dst_data_member"));
    }

    /** With no woman to introduce, he backs out of the "no member" alert and the close button just closes the result. */
    @Test
    public void searchTutorialWithNoWomanClosesOnClose() throws Exception {
        // All members become men, so the search has no woman to return.
        server = AppTestSupport.editStore(server, folder.getRoot().toPath(), true, store -> {
            JSONObject members = store.getJSONObject("members");
            for (Iterator<String> it = members.keys(); it.hasNext(); ) {
                members.getJSONObject(it.next()).put("mem_gen", "M");
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        SearchMemberDialog search = SearchMemberDialog.getInstance();
        pick(search, R.id.btnSelectRegion);
        pick(search, R.id.btnSelectAge);
        pick(search, R.id.btnSelectStyle);
        search.findViewById(R.id.btnNext).performClick();
        TutorialSearchMemberDialog found = TutorialSearchMemberDialog.getInstance();
        // The empty search shows the app's alert.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog, 10000));
        // Backing out of the alert must leave the result dialog open.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(found.isShowing());

        found.findViewById(R.id.btnClose).performClick();
        assertFalse(found.isShowing());
    }

    @Test
    public void newManSeesMembersOneByOneAndOpensAProfile() throws Exception {
        // With the tutorial flag set, the main screen shows the new-member intro instead.
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_tutorial_status", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MemberSearchDialog intro = MemberSearchDialog.getInstance();
        assertTrue(intro.isShowing());
        RecyclerView members = intro.findViewById(R.id.recyclerView);
        // Exactly one row: the intro shows its members one at a time.
        assertTrue(idleUntil(() -> members.getChildCount() == 1, 15000));

        // The row's profile button opens MemberProfileActivity for that member.
        members.getChildAt(0).findViewById(R.id.btnViewProfile).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
    }
}
