/*
 * Tests my-page screens, from friends and visitors to the profile editor, service center, my-page
 * tab, membership row and coin shop, against a stub ApiServer. start() only starts the server;
 * each test joins its own members and logs one in, so tests share nothing but the setup. Results
 * are checked on screen and again in the server's replies, or for inquiries in the stored data
 * read by readStore. grant edits the stored data and replaces the server field, so it must run
 * before the screens that depend on it are built.
 */
package m4u.mobile.user.manager;

import static m4u.mobile.user.AppTestSupport.await;
import static m4u.mobile.user.AppTestSupport.call;
import static m4u.mobile.user.AppTestSupport.dialogSaying;
import static m4u.mobile.user.AppTestSupport.join;
import static m4u.mobile.user.AppTestSupport.logIn;
import static m4u.mobile.user.AppTestSupport.readStore;
import static m4u.mobile.user.AppTestSupport.row;
import static m4u.mobile.user.AppTestSupport.tap;
import static m4u.mobile.user.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.Calendar;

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
import m4u.mobile.user.main.specialmeeting.SpecialMeetingListFragment;
import m4u.mobile.user.payment.PaymentRegularActivity;
import stubserver.ApiServer;

/** My-page screens against the server stand-in, as a logged-in member uses them. */
@RunWith(RobolectricTestRunner.class)
public class MyPageScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;

    @Before
    public void start() throws IOException {
        server = AppTestSupport.startServer(folder.getRoot().toPath(), false);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aFriendRequestAcceptedFromTheRecommendationsIsAFriendUntilDeletedFromMyFriends() throws Exception {
        int minsu = join(server, "민수", "M", 30, "dev-minsu");
        int me = join(server, "하나", "F", 25, null);
        logIn(me, "F");
        // The man gets type 2 and 10 coins before he sends the request.
        grant(minsu, 2, 10);
        // The man asks the woman for friendship over HTTP; her screen then only has to accept.
        call(server, "add.friend", "own_no", "" + minsu, "dst_no", "" + me);

        RecommendFriendActivity recommended = Robolectric.buildActivity(RecommendFriendActivity.class).setup().get();
        // btnAddFriend on the man's row accepts the request.
        row(await(() -> withText(recommended, "민수"))).findViewById(R.id.btnAddFriend).performClick();
        // Acceptance lands asynchronously, so the woman's friend list on the server is polled
        // until it holds one entry.
        await(() -> friends(me).length() == 1 ? recommended : null);
        assertEquals(minsu, friends(me).getJSONObject(0).getInt("mem_no"));

        MyFriendActivity myFriends = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        await(() -> withText(myFriends, "민수"));
        myFriends.findViewById(R.id.btnBlock).performClick();
        // The row's delete button is used only after btnBlock has been pressed.
        row(withText(myFriends, "민수")).findViewById(R.id.btnDelete).performClick();
        // Deletion is done when her friend list on the server is empty again.
        await(() -> friends(me).length() == 0 ? myFriends : null);
    }

    @Test
    public void whoViewedMeListsTheVisitorAndAFreeMansTapAsksForTheMembership() throws Exception {
        int hana = join(server, "하나", "F", 25, "dev-hana");
        int me = join(server, "민수", "M", 30, null);
        logIn(me, "M");
        // Records the woman viewing the man's profile, which makes her a visitor on his list.
        call(server, "dst.profile", "mem_no", "" + hana, "dst_no", "" + me);

        WhoAreYouActivity visitors = Robolectric.buildActivity(WhoAreYouActivity.class).setup().get();
        tap(await(() -> withText(visitors, "하나")));
        // The man is free, so the tap shows the dialog_msg_75 message in the dialog.
        assertEquals(visitors.getString(R.string.dialog_msg_75),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogContent)).getText().toString());
        // null confirms the tap opened no screen.
        assertEquals(null, shadowOf(visitors).getNextStartedActivity());
    }

    @Test
    public void theProfileEditorSavesTheIntroduction() throws Exception {
        int me = join(server, "하나", "F", 25, null);
        logIn(me, "F");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        profile.findViewById(R.id.LLayoutModifyForWord).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtContent)).setText(" 주말엔 등산해요 ");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        await(() -> withText(profile, "주말엔 등산해요"));
        assertEquals("주말엔 등산해요", call(server, "own.profile", "mem_no", "" + me).getJSONObject("mem").getString("myword"));
    }

    @Test
    public void theServiceCenterShowsNoticesAndFaqAndSendsAnInquiry() throws Exception {
        int me = join(server, "하나", "F", 25, null);
        logIn(me, "F");
        ServiceCenterActivity center = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();

        // The expected titles come from the server's first entries, so the test follows whatever
        // notices and questions it holds.
        String notice = call(server, "notice.list", "page", "1").getJSONArray("list").getJSONObject(0).getString("title");
        await(() -> withText(open(center, R.id.button01, NoticeActivity.class), notice));
        String question = call(server, "faq.list", "page", "1").getJSONArray("list").getJSONObject(0).getString("title");
        await(() -> withText(open(center, R.id.button02, FaqActivity.class), question));

        Activity inquiry = open(center, R.id.button03, InquireActivity.class);
        ((EditText) inquiry.findViewById(R.id.content)).setText("번호를 바꾸고 싶어요");
        ((EditText) inquiry.findViewById(R.id.email)).setText("hana");
        ((EditText) inquiry.findViewById(R.id.edtPhoneNum1)).setText("010");
        ((EditText) inquiry.findViewById(R.id.edtPhoneNum2)).setText("5000");
        ((EditText) inquiry.findViewById(R.id.edtPhoneNum3)).setText("0001");
        // The check row is pressed before sending.
        inquiry.findViewById(R.id.LLayoutForCheck).performClick();
        inquiry.findViewById(R.id.sendBtn).performClick();

        JSONObject sent = await(() -> {
            // The inquiry is checked in the stored data rather than through an API reply, polling
            // until the first entry exists.
            JSONArray inquiries = readStore(folder.getRoot().toPath()).optJSONArray("inquiries");
            return inquiries == null || inquiries.length() == 0 ? null : inquiries.getJSONObject(0);
        });
        assertEquals("번호를 바꾸고 싶어요", sent.getString("content"));
        assertEquals("" + me, sent.getString("mem_no"));
        // The three phone fields are joined without separators: 010, 5000 and 0001 give
        // 01050000001.
        assertEquals("01050000001", sent.getString("mem_mobile"));
        // the default birth year, without the text the field shows after it
        assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) - 29), sent.getString("mem_birth"));
    }

    @Test
    public void theMyPageTabCountsTheVisitAndSavesTheAutoGreeting() throws Exception {
        int minsu = join(server, "민수", "M", 30, "dev-minsu");
        int me = join(server, "하나", "F", 25, null);
        logIn(me, "F");
        // One recorded visit, so the visit count on her page must read 1.
        call(server, "dst.profile", "mem_no", "" + minsu, "dst_no", "" + me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.main_tab_4).performClick();
        TextView visits = await(() -> main.<TextView>findViewById(R.id.tvVisitCnt));
        await(() -> "1".equals(visits.getText().toString()) ? visits : null);
        assertNotNull(withText(main, main.getString(R.string.setting_common_text_01)));
        main.findViewById(R.id.btnAutoGreeting).performClick();
        // The greeting switch is saved when myhome reports dongchin_auto as "Y".
        await(() -> "Y".equals(call(server, "myhome", "mem_no", "" + me).getJSONObject("info").getString("dongchin_auto")) ? main : null);
        // "unconfirmed meetings" opens the received requests of the special meeting
        main.findViewById(R.id.btnUnconfirmedMeeting).performClick();
        // The tap must leave SpecialMeetingListFragment in the special meeting's sub-fragment
        // container.
        await(() -> main.storyFragment.getChildFragmentManager().findFragmentById(R.id.containerForSubFragment)
                instanceof SpecialMeetingListFragment ? main : null);
    }

    @Test
    public void aFreeMansMembershipRowOnMyPageLeadsToTheMembershipPurchase() throws Exception {
        int me = join(server, "민수", "M", 30, null);
        logIn(me, "M");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_4).performClick();
        // A free man's page shows the "Special membership" text.
        assertNotNull(await(() -> withText(main, "Special membership")));
        TextView grade = await(() -> withText(main, main.getString(R.string.setting_common_text_02)));
        // Clearing earlier starts ensures awaitStart sees only what the tap below starts.
        shadowOf(main.getApplication()).clearNextStartedActivities();
        tap(grade);
        // The same dialog_msg_75 message as for the visitor tap; its OK must open
        // PaymentRegularActivity.
        dialogSaying(main.getString(R.string.dialog_msg_75)).findViewById(R.id.btn_ok).performClick();
        AppTestSupport.awaitStart(PaymentRegularActivity.class);
    }

    @Test
    public void anItemBoughtWithCoinsInTheShopShowsInMyItemsAndTheCoinHistory() throws Exception {
        int me = join(server, "민수", "M", 30, null);
        logIn(me, "M");
        // 100 coins pay for the item bought below.
        grant(me, 2, 100);
        ItemBuyActivity shop = Robolectric.buildActivity(ItemBuyActivity.class).setup().get();
        // raderLayout is shown only once the shop has loaded; raderBtn then opens the buy dialog.
        await(() -> shop.findViewById(R.id.raderLayout).isShown() ? shop : null).findViewById(R.id.raderBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buyBtn).performClick();

        JSONObject item = await(() -> {
            // The purchase lands asynchronously, so the owned items are polled until exactly one
            // exists.
            JSONArray items = call(server, "my.item", "mem_no", "" + me, "view_type", "have", "page", "1").getJSONArray("list");
            return items.length() == 1 ? items.getJSONObject(0) : null;
        });
        Activity myItems = Robolectric.buildActivity(MyItemActivity.class).setup().get();
        // The item's desc_detail must show both in his items and in the coin history's second tab.
        await(() -> withText(myItems, item.getString("desc_detail")));
        CoinListActivity coins = Robolectric.buildActivity(CoinListActivity.class).setup().get();
        coins.findViewById(R.id.btnTabMenu02).performClick();
        await(() -> withText(coins, item.getString("desc_detail")));
    }

    /** Gives the member a paid grade and coins the way the server's README says: stopped, in store.json. */
    private void grant(int memNo, int memType, int coins) throws Exception {
        // The "coins" object is replaced with one entry, so a later grant for another member would
        // drop this balance.
        server = AppTestSupport.editStore(server, folder.getRoot().toPath(), false, store -> {
            store.getJSONObject("members").getJSONObject("" + memNo).put("mem_type", memType);
            store.getJSONObject("meetings").put("coins", new JSONObject().put("" + memNo, coins));
        });
    }

    /** Taps the button of the screen and opens the screen it starts, which must be of the class. */
    private Activity open(Activity from, int button, Class<? extends Activity> expected) {
        from.findViewById(button).performClick();
        // The started screen must be of the expected class before it is built from the intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private JSONArray friends(int memNo) throws Exception {
        // Reads only page 1 of the member's friends, which is enough for the one friend these
        // tests make.
        return call(server, "my.friend", "mem_no", "" + memNo, "page", "1").getJSONArray("list");
    }
}
