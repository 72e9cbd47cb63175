/*
 * Activity base class that tracks its latest live instance and offers helpers that refresh
 * whichever screens are open. Each helper reaches a screen through that screen's static
 * getInstance accessor and does nothing when it returns null, so only screens currently alive are
 * touched. disableSmsLog runs the widest set of refreshes from an instance. resetMemberData is
 * static, closes the payment screen and runs a smaller set.
 */
package m4u.mobile.user.base;

import android.os.Bundle;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.chat.MessageViewActivity;
import m4u.mobile.user.dialog.SuperNoteDialog;
import m4u.mobile.user.main.MeetingPlaceFragment;
import m4u.mobile.user.main.MyPageFragment;
import m4u.mobile.user.main.OppositeSexSearchFragment;
import m4u.mobile.user.main.SpecialMeetingFragment;
import m4u.mobile.user.main.allphoto.NewMemberFragment;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingListFragment;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingPhoneFragment;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingTabFragment;
import m4u.mobile.user.main.specialmeeting.TodayDateActivity;
import m4u.mobile.user.manager.RecommendFriendActivity;
import m4u.mobile.user.manager.WhoAreYouActivity;
import m4u.mobile.user.payment.PaymentRegularActivity;

public class MainBaseActivity extends StackedActivity {

    /**
     * Points to the most recently created instance. It is cleared when that activity is
     * destroyed.
     */
    public static MainBaseActivity current;

    private static MainBaseActivity getCurrent() {
        return current;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        current = this;
    }

    @Override
    public void onDestroy() {
        // The identity check stops an older instance's teardown from clearing current after a
        // newer instance has replaced it: if A is created, then B, then A is destroyed, current
        // still points at B.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    /* 회원정보 갱신 */
    public static void loadMemberInfo() {

        if (MyPageFragment.getInstance() != null) {

            MyPageFragment myPageFragment = MyPageFragment.getInstance();

            // Main info is reloaded only while MainActivity.currentPage equals 4; on any other
            // page, or with no MyPageFragment instance, the call does nothing.
            if(MainActivity.currentPage == 4) {
                myPageFragment.loadMainInfo();
            }

        }
    }

    /**
     * Resets msgIdx of the open MessageViewActivity to -1; with no open instance nothing changes.
     */
    private static void isFlavorApp() {

        if (MessageViewActivity.getInstance() != null) {
            MessageViewActivity.getInstance().msgIdx = -1;
        }
    }

    /**
     * Unlike the other helpers this is an instance method, because clearPushInfo is given this
     * activity as its argument.
     */
    private void refreshNoticePage() {

        if (SpecialMeetingFragment.getInstance() != null) {

            SpecialMeetingFragment.getInstance();
            SpecialMeetingFragment.clearPushInfo(MainBaseActivity.this);
        }
    }

    private static void refreshWhoAreYou() {

        if (WhoAreYouActivity.getInstance() != null) {
            WhoAreYouActivity.getInstance().agreePushInflow();
        }
    }

    private static void refreshRecommendFriend() {

        if (RecommendFriendActivity.getInstance() != null) {
            RecommendFriendActivity.getInstance().reportPushInflowDismissed();
        }
    }

    private static void refreshFriendPage() {

        if (OppositeSexSearchFragment.getInstance() != null) {
            OppositeSexSearchFragment.getInstance().refreshCurrentTab();
        }
    }

    private static void refreshTopicPage() {

        if (NewMemberFragment.getInstance() != null) {
            NewMemberFragment.getInstance().reload();
        }
    }

    private static void refreshTodayDate() {

        if (TodayDateActivity.getInstance() != null) {
            TodayDateActivity.getInstance().refreshList();
        }
    }

    /* 공통팝업 갱신 */
    private static void refreshCommonDialog() {

        if (SuperNoteDialog.getInstance() != null) {
            SuperNoteDialog.getInstance().loadSuperMsgInfo();
        }
    }

    /* 열려 있는 화면들을 모두 갱신 */
    public final void disableSmsLog() {

        // Runs in order: the msgIdx reset, the notice push-info clear, the WhoAreYou and
        // RecommendFriend push-inflow calls, the member info reload, then the list and dialog
        // refreshes it shares with resetMemberData. Only this method runs those first four steps.
        isFlavorApp();

        refreshNoticePage();

        refreshWhoAreYou();

        refreshRecommendFriend();

        loadMemberInfo();

        refreshFriendPage();

        refreshTopicPage();

        refreshTodayDate();

        /* 공통팝업 갱신 */
        refreshCommonDialog();

        // From here on the steps match the end of resetMemberData: the meeting place refresh, then
        // the special meeting tab, list and phone fragments each reset their state or paging.
        if (MeetingPlaceFragment.getInstance() != null) {
            MeetingPlaceFragment.getInstance().refreshAfterChange();
        }

        if(SpecialMeetingFragment.getInstance() != null) {
            SpecialMeetingFragment.getInstance().refreshTabs();
        }

        if (SpecialMeetingTabFragment.getInstance() != null) {
            SpecialMeetingTabFragment.getInstance().resetState();
        }

        if (SpecialMeetingListFragment.getInstance() != null) {
            SpecialMeetingListFragment.getInstance().resetState();
        }

        if (SpecialMeetingPhoneFragment.getInstance() != null) {
            SpecialMeetingPhoneFragment.getInstance().resetPaging();
        }

    }

    /* 결제 화면을 닫고 열려 있는 화면들을 갱신 */
    public static void resetMemberData() {

        // Being static, this can be called without an activity instance, and it skips the
        // push-related steps that disableSmsLog runs first.
        loadMemberInfo();

        // Closes the open payment screen (PaymentRegularActivity.getInstance), if any. This happens
        // after the member info reload and before the other screens refresh.
        if (PaymentRegularActivity.getInstance() != null) {
            PaymentRegularActivity.getInstance().finish();
        }

        refreshFriendPage();

        refreshTopicPage();

        refreshTodayDate();

        /* 공통팝업 갱신 */
        refreshCommonDialog();

        if(MeetingPlaceFragment.getInstance() != null) {
            MeetingPlaceFragment.getInstance().refreshAfterChange();
        }

        if(SpecialMeetingFragment.getInstance() != null) {
            SpecialMeetingFragment.getInstance().refreshTabs();
        }

        if (SpecialMeetingTabFragment.getInstance() != null) {
            SpecialMeetingTabFragment.getInstance().resetState();
        }

        if (SpecialMeetingListFragment.getInstance() != null) {
            SpecialMeetingListFragment.getInstance().resetState();
        }

        if (SpecialMeetingPhoneFragment.getInstance() != null) {
            SpecialMeetingPhoneFragment.getInstance().resetPaging();
        }

    }
}
