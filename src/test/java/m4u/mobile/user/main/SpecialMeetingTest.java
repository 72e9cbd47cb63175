/*
 * Drives the special-meeting tab of MainActivity and the TodayDateActivity pair screen under
 * Robolectric against a stub ApiServer, then checks both what the screens show and what the server
 * itself answers. Each test begins from start(): a fresh server in its own temporary folder, one
 * man who joins with a device id, and the woman who joins without one and is logged in. Tests
 * click views, then poll with await until a probe gives non-null, and cross-check through direct
 * API calls. makePaid replaces the server field, so every later call and stop() must read the
 * field after it runs.
 */
package m4u.mobile.user.main;

import static m4u.mobile.user.AppTestSupport.await;
import static m4u.mobile.user.AppTestSupport.awaitStart;
import static m4u.mobile.user.AppTestSupport.call;
import static m4u.mobile.user.AppTestSupport.dialogSaying;
import static m4u.mobile.user.AppTestSupport.find;
import static m4u.mobile.user.AppTestSupport.join;
import static m4u.mobile.user.AppTestSupport.logIn;
import static m4u.mobile.user.AppTestSupport.postPhoto;
import static m4u.mobile.user.AppTestSupport.row;
import static m4u.mobile.user.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingListFragment;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingListFragment2;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingPhoneFragment;
import m4u.mobile.user.main.specialmeeting.TodayDateActivity;
import m4u.mobile.user.manager.MyProfileActivity;
import m4u.mobile.user.member.MemberProfileActivity;
import m4u.mobile.user.payment.PaymentCoin1Activity;
import stubserver.ApiServer;

/** Tab 2 of the main screen, the special meeting, against the server stand-in, as a logged-in woman (or man) uses it. */
@RunWith(RobolectricTestRunner.class)
public class SpecialMeetingTest {
    /**
     * Each test gets a new folder, so the server's stored data starts empty and nothing carries
     * over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    /**
     * Member number of the man who joins in start(); he is never logged in here unless a test does
     * it itself.
     */
    private int minsu;
    /**
     * The woman's member number; logIn in start() makes her the member the app acts as.
     */
    private int me;

    @Before
    public void start() throws Exception {
        // The server keeps its data under the temporary folder; the returned ApiServer is the one
        // later calls and stop() must use.
        server = AppTestSupport.startServer(folder.getRoot().toPath(), false);
        // The man joins with a device id and the woman with null.
        minsu = join(server, "민수", "M", 30, "dev-minsu");
        me = join(server, "하나", "F", 25, null);
        logIn(me, "F");
    }

    @After
    public void stop() {
        // Stops whichever server the field holds at the end, which after makePaid is the restarted
        // one, not the one start() created.
        server.stop();
    }

    @Test
    public void aMeetingAskedOfACandidateShowsAmongTheSentRequests() throws Exception {
        // setup() runs the activity through create, start and resume, so the main screen is live
        // before the tab click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_2).performClick();
        // await repeats the lookup until the man's nickname appears; row climbs from that text to
        // its list row, whose btnCommon01 sends the request.
        row(await(() -> withText(main, "민수"))).findViewById(R.id.btnCommon01).performClick();

        // The request reaches the server asynchronously, so send.meet for the woman is polled
        // until first finds an entry.
        JSONObject sent = await(() -> first(call(server, "send.meet", "mem_no", "" + me, "page", "1")));
        assertEquals(minsu, sent.getInt("mem_no"));
        // A request that was just sent is expected to carry state "W".
        assertEquals("W", sent.getString("state"));
        main.findViewById(R.id.btnCallTab04).performClick();
        // shownIn stays null until sub-tab 4 has swapped in SpecialMeetingListFragment2 and that
        // fragment shows the man.
        await(() -> shownIn(main, SpecialMeetingListFragment2.class, "민수"));
    }

    @Test
    public void anAcceptedRequestOfAPaidManMovesToTheMatchedMeetings() throws Exception {
        // makePaid restarts the server, so it runs before the request and before MainActivity is
        // built.
        makePaid(minsu);
        // The man asks for the meeting over HTTP, so it arrives among the woman's received
        // requests.
        call(server, "req.meet", "mem_no", "" + minsu, "recv_no", "" + me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_2).performClick();
        // btnCallTab02 exists only once the tab's content is inflated, hence the await before the
        // click.
        await(() -> main.<View>findViewById(R.id.btnCallTab02)).performClick();
        row(await(() -> shownIn(main, SpecialMeetingListFragment.class, "민수"))).findViewById(R.id.btnCommon01).performClick();

        // Acceptance is checked from the man's side: nice.meet for him must list the woman first.
        JSONObject matched = await(() -> first(call(server, "nice.meet", "mem_no", "" + minsu, "page", "1")));
        assertEquals(me, matched.getInt("mem_no"));
        main.findViewById(R.id.btnCallTab05).performClick();
        await(() -> shownIn(main, SpecialMeetingPhoneFragment.class, "민수"));
    }

    @Test
    public void todaysPairOpensForAMemberWithAPhotoAndAPickOpensThePickedProfile() throws Exception {
        // A third man is added and everyone gets a main photo, so the woman's pair has two men to
        // show.
        uploadMainPhoto(join(server, "준호", "M", 33, "dev-junho"));
        uploadMainPhoto(minsu);
        uploadMainPhoto(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_2).performClick();
        View todayButton = await(() -> main.<View>findViewById(R.id.btnCallTab03));
        // The click sits inside the probe and is repeated until the main screen has started
        // something, since an early click may start nothing.
        Intent today = await(() -> {
            todayButton.performClick();
            return shadowOf(main).getNextStartedActivity();
        });
        assertEquals(TodayDateActivity.class.getName(), today.getComponent().getClassName());

        // The pair screen is built from the intent the main screen started, so it receives the
        // same extras.
        TodayDateActivity pair = Robolectric.buildActivity(TodayDateActivity.class, today).setup().get();
        // The listener on btnTodayProfile01 is in place only once the pair has loaded, so its
        // presence marks the screen ready.
        await(() -> pair.findViewById(R.id.btnTodayProfile01).hasOnClickListeners() ? pair : null);
        // each one's nickname, and region and age, as the member rows show them
        for (String shown : new String[] {"민수", "서울 마포구 30 yrs", "준호", "서울 마포구 33 yrs"}) {
            // The expected text doubles as the failure message, naming which piece is missing.
            assertNotNull(shown, withText(pair, shown));
        }
        pair.findViewById(R.id.btnTodayProfile01).performClick();
        // The pick must be confirmed in a dialog before the profile starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        Intent profile = await(() -> shadowOf(pair).getNextStartedActivity());
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The first entry of the server's list is taken as the picked member; its mem_no must
        // equal the dst_no of the MemberInstance handed to the profile screen.
        JSONObject picked = call(server, "daily.couple", "mem_no", "" + me).getJSONArray("list").getJSONObject(0);
        assertEquals(picked.getInt("mem_no"), ((MemberInstance) profile.getSerializableExtra("dst_data_member")).getDst_no().intValue());
        // After the pick, that entry's status is expected to read 2.
        assertEquals(2, picked.getInt("status"));
    }

    @Test
    public void anotherOfTodaysPairForAManShortOfCoinsOffersTheCoinShopAndKeepsThePair() throws Exception {
        // All four members get photos and two women join, so the man, who logs in afterwards, has
        // a pair of two women.
        uploadMainPhoto(me);
        uploadMainPhoto(join(server, "수진", "F", 27, "dev-sujin"));
        uploadMainPhoto(join(server, "지은", "F", 29, "dev-jieun"));
        uploadMainPhoto(minsu);
        // makePaid sets only mem_type, so the man holds no coins, which is what makes the later
        // coin prompt appear.
        makePaid(minsu);
        logIn(minsu, "M");
        TodayDateActivity pair = Robolectric.buildActivity(TodayDateActivity.class).setup().get();
        await(() -> pair.findViewById(R.id.btnTodayProfile01).hasOnClickListeners() ? pair : null);
        // The pair is captured as JSON text before the attempt, so it can be compared whole
        // afterwards.
        String shown = call(server, "daily.couple", "mem_no", "" + minsu).getJSONArray("list").toString();

        pair.findViewById(R.id.btnCommon01).performClick();
        dialogSaying(pair.getString(R.string.dialog_msg_96)).findViewById(R.id.btn_ok).performClick();
        // The second dialog is the short-of-coins prompt; its OK must lead to the coin shop.
        dialogSaying("코인이 부족합니다. 충전하시겠습니까?").findViewById(R.id.btn_ok).performClick();
        awaitStart(PaymentCoin1Activity.class);
        // Equal text means the failed attempt changed neither the members of the pair nor their
        // order.
        assertEquals(shown, call(server, "daily.couple", "mem_no", "" + minsu).getJSONArray("list").toString());
    }

    @Test
    public void todaysPairAsksAManWithNoPhotoForOneAndItsOkOpensHisProfile() throws Exception {
        // No photo is uploaded in this test, so the screen asks the man for one as soon as it
        // opens.
        logIn(minsu, "M");
        TodayDateActivity pair = Robolectric.buildActivity(TodayDateActivity.class).setup().get();

        dialogSaying(pair.getString(R.string.dialog_msg_103)).findViewById(R.id.btn_ok).performClick();
        awaitStart(MyProfileActivity.class);
    }

    /** The main photo posted as ImageRetrofit does; the stand-in approves it at once. */
    private void uploadMainPhoto(int memNo) throws Exception {
        // postPhoto sends the upload to mphoto.add for the given member.
        postPhoto(server, "mphoto.add", "mem_no", "" + memNo);
    }

    /**
     * Returns the first entry of the reply's "list", or null when the list is missing or empty,
     * which lets it serve directly as an await probe.
     */
    private static JSONObject first(JSONObject reply) throws Exception {
        JSONArray list = reply.optJSONArray("list");
        return list == null || list.length() == 0 ? null : list.getJSONObject(0);
    }

    /** The text, once the sub-tab of the special meeting shows a fragment of the class holding it. */
    private static TextView shownIn(MainActivity main, Class<? extends Fragment> tab, String text) {
        // The special meeting's sub-tabs live in containerForSubFragment of storyFragment's child
        // fragment manager.
        Fragment shown = main.storyFragment.getChildFragmentManager().findFragmentById(R.id.containerForSubFragment);
        // The text must appear somewhere on the screen and the current sub-fragment must be of the
        // class; the view returned is then searched for within that fragment's own view.
        return withText(main, text) != null && tab.isInstance(shown) ? find(shown.getView(), text) : null;
    }

    /** Gives the member the regular membership the way the server's README says: stopped, in store.json. */
    private void makePaid(int memNo) throws Exception {
        // The lambda sets mem_type to 2 on the member's entry in "members", keyed by the member
        // number as text; editStore hands back the server that replaces the field.
        server = AppTestSupport.editStore(server, folder.getRoot().toPath(), false,
                store -> store.getJSONObject("members").getJSONObject("" + memNo).put("mem_type", 2));
    }
}
