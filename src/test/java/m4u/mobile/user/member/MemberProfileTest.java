/*
 * Exercises a member's profile screen end to end under Robolectric, against a stub API server
 * whose data lives in a per-test temporary folder. Members are created with join, one of them is
 * logged in with logIn, and openProfileFromTheList opens the other's profile from the main list.
 * Each test then presses a button and reads the outcome back through call or readStore. Paid-man
 * tests first rewrite the server's store with makePaid, which replaces the server field, and they
 * do so before the profile opens so the screens see the edited data. Waits go through await, which
 * polls a probe until it returns non-null.
 */
package m4u.mobile.user.member;

import static m4u.mobile.user.AppTestSupport.await;
import static m4u.mobile.user.AppTestSupport.awaitStart;
import static m4u.mobile.user.AppTestSupport.call;
import static m4u.mobile.user.AppTestSupport.dialogSaying;
import static m4u.mobile.user.AppTestSupport.join;
import static m4u.mobile.user.AppTestSupport.logIn;
import static m4u.mobile.user.AppTestSupport.postPhoto;
import static m4u.mobile.user.AppTestSupport.readStore;
import static m4u.mobile.user.AppTestSupport.row;
import static m4u.mobile.user.AppTestSupport.tap;
import static m4u.mobile.user.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.chat.MessageViewActivity;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.manager.CoinListActivity;
import m4u.mobile.user.payment.PaymentCoin1Activity;
import stubserver.ApiServer;

/** A member's profile, gallery and report against the server stand-in, reached from the member list. */
@RunWith(RobolectricTestRunner.class)
public class MemberProfileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private Application app;

    @Before
    public void start() throws IOException {
        // No member exists after setup; each test creates its own members with join, which returns
        // the member number.
        server = AppTestSupport.startServer(folder.getRoot().toPath(), false);
        // The application context is needed to build intents for activities that are opened
        // directly, like the report screen.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aWomanAddsTheManOfTheProfileAsFriendAndItsMessageButtonOpensTheChat() throws Exception {
        // Only the member being looked at gets a device id; the logged-in woman gets null.
        int minsu = join(server, "민수", "M", 30, "dev-minsu");
        int me = join(server, "하나", "F", 25, null);
        logIn(me, "F");
        MemberProfileActivity profile = openProfileFromTheList("민수");
        // no introduction of his own: the app's default one
        await(() -> withText(profile, "Hello! I'm a 30-year-old Male from 서울."));

        profile.findViewById(R.id.btnAddFriend).performClick();
        // The friend request completes asynchronously, so the server's friend list is polled until
        // it holds one entry; the profile is returned only so the probe gives non-null.
        await(() -> call(server, "my.friend", "mem_no", "" + me, "page", "1").getJSONArray("list").length() == 1 ? profile : null);
        // The message button records its intent instead of opening the chat, so the test checks
        // that it names MessageViewActivity and carries minsu under dst_data_member.
        profile.findViewById(R.id.btnMessageViewGo).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(minsu, ((MemberInstance) chat.getSerializableExtra("dst_data_member")).getDst_no().intValue());
    }

    @Test
    public void aFreeMansFriendRequestAsksForTheMembershipAndAddsNoFriend() throws Exception {
        // The roles are reversed here: the man is logged in without makePaid, and 하나 is the member
        // being looked at.
        join(server, "하나", "F", 25, "dev-hana");
        int me = join(server, "민수", "M", 30, null);
        logIn(me, "M");
        MemberProfileActivity profile = openProfileFromTheList("하나");

        profile.findViewById(R.id.btnAddFriend).performClick();
        String askForMembership = profile.getString(R.string.dialog_msg_75);
        // The dialog is picked by its content text among all shown dialogs; dialogs without
        // tvDialogContent are skipped so the cast never meets a null view.
        await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tvDialogContent) != null
                && askForMembership.equals(((TextView) d.findViewById(R.id.tvDialogContent)).getText().toString())).findFirst().orElse(null));
        // The refused request must leave the man's friend list empty.
        assertEquals(0, call(server, "my.friend", "mem_no", "" + me, "page", "1").getJSONArray("list").length());
    }

    @Test
    public void aPaidMansFriendRequestCostsThePriceItStatesShownInHisCoinHistory() throws Exception {
        int hana = join(server, "하나", "F", 25, "dev-hana");
        int me = join(server, "민수", "M", 30, null);
        // He starts with 100 coins and agrees to the stated price, so the coin history must later
        // show a text of 90.
        MemberProfileActivity profile = paidManAgreesToAddHana(me, 100);
        dialogSaying(profile.getString(R.string.dialog_msg_47));
        // The friend's number on the server must be hana's, which shows that the paid request went
        // through.
        assertEquals(hana, call(server, "my.friend", "mem_no", "" + me, "page", "1").getJSONArray("list").getJSONObject(0).getInt("mem_no"));
        CoinListActivity coins = Robolectric.buildActivity(CoinListActivity.class).setup().get();
        // The second tab of the coin list is the one that shows the deduction checked below.
        coins.findViewById(R.id.btnTabMenu02).performClick();
        // The probe first needs the minus-prefixed convert_text_09 text and only then returns the
        // view reading 90, so both must be on screen together.
        await(() -> withText(coins, "-" + coins.getString(R.string.convert_text_09)) != null ? withText(coins, "90") : null);
    }

    @Test
    public void aPaidMansFriendRequestShortOfCoinsOffersTheCoinShopAndAddsNoFriend() throws Exception {
        join(server, "하나", "F", 25, "dev-hana");
        int me = join(server, "민수", "M", 30, null);
        // With only 5 coins the agreed charge cannot be met: the shortage dialog's OK must start
        // PaymentCoin1Activity, and the server must add no friend and keep the balance at 5.
        paidManAgreesToAddHana(me, 5);
        dialogSaying("코인이 부족합니다. 충전하시겠습니까?").findViewById(R.id.btn_ok).performClick();
        awaitStart(PaymentCoin1Activity.class);
        assertEquals(0, call(server, "my.friend", "mem_no", "" + me, "page", "1").getJSONArray("list").length());
        assertEquals("5", call(server, "coin.log", "mem_no", "" + me, "coin_type", "U").getString("mem_coin"));
    }

    @Test
    public void aCommentOnAPhotoOfTheGalleryReachesThePhoto() throws Exception {
        int hana = join(server, "하나", "F", 25, "dev-hana");
        // The photo is posted on the server before the man logs in, so her gallery has its one
        // entry, with subject 산책, when the profile loads.
        int bbsNo = postPhoto(server, "photo.add", "mem_no", "" + hana, "subject", "산책").getInt("bbs_no");
        logIn(join(server, "민수", "M", 30, null), "M");
        MemberProfileActivity profile = openProfileFromTheList("하나");

        // The gallery button appears only once the profile has loaded, so it is waited on before
        // the click.
        await(() -> profile.findViewById(R.id.btnPhotoGallery).isShown() ? profile : null).findViewById(R.id.btnPhotoGallery).performClick();
        Activity gallery = Robolectric.buildActivity(MemberDetailPhotoCommentActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        await(() -> withText(gallery, "산책"));
        // tap() opens the comment list before the comment is typed and sent.
        tap(gallery.findViewById(R.id.btnCommentList));
        ((EditText) gallery.findViewById(R.id.edtSendComment)).setText("멋진 곳이네요");
        gallery.findViewById(R.id.btnSend).performClick();

        // The reply is sent asynchronously, so the photo's reply list is polled until it has
        // exactly one entry; optJSONArray lets a missing list count as not yet.
        JSONArray comments = await(() -> {
            JSONArray list = call(server, "get.photo.reply", "bbs_no", "" + bbsNo, "mem_no", "" + hana, "page", "1").optJSONArray("list");
            return list != null && list.length() == 1 ? list : null;
        });
        assertEquals("멋진 곳이네요", comments.getJSONObject(0).getString("content"));
    }

    @Test
    public void aReportWithItsCauseReachesTheServer() throws Exception {
        int hana = join(server, "하나", "F", 25, "dev-hana");
        int me = join(server, "민수", "M", 30, null);
        logIn(me, "M");
        // The report screen is opened straight from an intent carrying a MemberInstance with only
        // the number and nick set, without going through a profile.
        MemberInstance member = new MemberInstance();
        member.setDst_no(hana);
        member.setDst_nick("하나");
        Intent intent = new Intent(app, UserReportActivity.class).putExtra("dst_data_member", member);
        UserReportActivity report = Robolectric.buildActivity(UserReportActivity.class, intent).setup().get();

        // Clicking the reason field raises a dialog whose OK picks a reason; the field is polled
        // until it has text, which must later match the cause_msg that was sent.
        report.findViewById(R.id.tvReportReason).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TextView reason = await(() -> ((TextView) report.findViewById(R.id.tvReportReason)).length() > 0 ? report.findViewById(R.id.tvReportReason) : null);
        ((EditText) report.findViewById(R.id.edtContent)).setText("욕설을 했어요");
        report.findViewById(R.id.btn_report).performClick();

        JSONObject sent = await(() -> {
            // Reports are read from the server's stored file rather than through the API; the
            // probe waits until social.reports has an entry.
            JSONArray reports = readStore(folder.getRoot().toPath()).getJSONObject("social").optJSONArray("reports");
            return reports == null || reports.length() == 0 ? null : reports.getJSONObject(0);
        });
        assertEquals("" + hana, sent.getString("dst_no"));
        assertEquals("1", sent.getString("cause_no"));
        assertEquals(reason.getText().toString(), sent.getString("cause_msg"));
        assertEquals("욕설을 했어요", sent.getString("content"));
    }

    /** Gives the member the regular membership and coins the way the server's README says: stopped, in store.json. */
    private void makePaid(int memNo, int coins) throws Exception {
        // editStore hands back the server to use from then on, so the field is reassigned; the
        // member gets mem_type 2, and the meetings coin map is replaced by one holding only this
        // member.
        server = AppTestSupport.editStore(server, folder.getRoot().toPath(), false, store -> {
            store.getJSONObject("members").getJSONObject("" + memNo).put("mem_type", 2);
            store.getJSONObject("meetings").put("coins", new JSONObject().put("" + memNo, coins));
        });
    }

    /** Tab 0 of the main screen, a tap on the member's photo, and the profile it opens once loaded. */
    /** He logs in paid with coins, asks from her profile to add 하나 and agrees to the price the app states. */
    private MemberProfileActivity paidManAgreesToAddHana(int me, int coins) throws Exception {
        // Login comes before makePaid and the profile is opened after it, so the profile reads the
        // edited store.
        logIn(me, "M");
        makePaid(me, coins);
        MemberProfileActivity profile = openProfileFromTheList("하나");
        profile.findViewById(R.id.btnAddFriend).performClick();
        // The price confirmation with dialog_msg_106 is accepted; what follows depends on the
        // coins makePaid gave.
        dialogSaying(profile.getString(R.string.dialog_msg_106)).findViewById(R.id.btn_ok).performClick();
        return profile;
    }

    /**
     * Builds the main screen, waits for the nick in its list and taps the photo in that row, then
     * builds the profile from the recorded intent and waits until it shows the nick, so callers
     * always receive a loaded profile.
     */
    private MemberProfileActivity openProfileFromTheList(String nick) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(row(await(() -> withText(main, nick))).findViewById(R.id.ivPhoto));
        MemberProfileActivity profile = Robolectric.buildActivity(MemberProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> withText(profile, nick));
        return profile;
    }
}
