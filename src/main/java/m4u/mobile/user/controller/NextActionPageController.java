/*
 * Centralises screen navigation: most methods build an explicit Intent for one target screen,
 * attach the extras that screen reads, and start it from the Activity given to the constructor.
 * Callers hold one controller per screen and call a go method instead of building intents
 * themselves. Optional extras are usually added only when a flag is true or a string is non-empty,
 * so the target gets a missing key rather than a false or empty value. The message-view methods
 * also hand data to MessageViewActivity through its static fields before starting it, and
 * goOppositeSexSearchAllPhoto drives the running MainActivity directly instead of starting a
 * screen.
 */
package m4u.mobile.user.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import m4u.mobile.user.BlockUserClearActivity;
import m4u.mobile.user.FindIdPwActivity;
import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.JoinSelectRegion2Activity;
import m4u.mobile.user.JoinSelectRegionActivity;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.SelectAgeActivity;
import m4u.mobile.user.chat.MessageViewActivity;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.MemberPhotoData;
import m4u.mobile.user.data.MessageData;
import m4u.mobile.user.dialog.MeetingAlertActivity;
import m4u.mobile.user.dialog.MeetingAlertDialog;
import m4u.mobile.user.diapause.Diapause01Activity;
import m4u.mobile.user.diapause.Diapause02Activity;
import m4u.mobile.user.diapause.Diapause03Activity;
import m4u.mobile.user.diapause.Diapause04Activity;
import m4u.mobile.user.diapause.Diapause05Activity;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.join.JoinActivity;
import m4u.mobile.user.join.JoinStepManActivity;
import m4u.mobile.user.join.JoinStepWomanActivity;
import m4u.mobile.user.login.LoginActivity;
import m4u.mobile.user.main.specialmeeting.RealMeeting3to3Activity;
import m4u.mobile.user.main.specialmeeting.TodayDateActivity;
import m4u.mobile.user.manager.CoinListActivity;
import m4u.mobile.user.manager.FaqActivity;
import m4u.mobile.user.manager.GroupMeetingActivity;
import m4u.mobile.user.manager.InquireActivity;
import m4u.mobile.user.manager.ItemBuyActivity;
import m4u.mobile.user.manager.MessageBlockListActivity;
import m4u.mobile.user.manager.MyFriendActivity;
import m4u.mobile.user.manager.MyItemActivity;
import m4u.mobile.user.manager.MyProfileActivity;
import m4u.mobile.user.manager.NoticeActivity;
import m4u.mobile.user.manager.RecommendFriendActivity;
import m4u.mobile.user.manager.ServiceCenterActivity;
import m4u.mobile.user.manager.TermsInformationActivity;
import m4u.mobile.user.manager.VideoChatHistoryActivity;
import m4u.mobile.user.manager.WhoAreYouActivity;
import m4u.mobile.user.manager.WithDrawalActivity;
import m4u.mobile.user.member.MemberDetailPhotoActivity;
import m4u.mobile.user.member.MemberDetailPhotoCommentActivity;
import m4u.mobile.user.member.MemberProfileActivity;
import m4u.mobile.user.member.UserReportActivity;
import m4u.mobile.user.payment.PaymentCoin1Activity;
import m4u.mobile.user.payment.PaymentRegularActivity;
import m4u.mobile.user.payment.PaymentVideoChatUseDialog;
import m4u.mobile.user.payment.SpecialMemberActivity;
import m4u.mobile.user.video.VideoActivity;

/**
 * Holds no state but the launching activity, so one instance can serve any number of navigations
 * from that screen.
 */
public class NextActionPageController {

    /**
     * Context for every Intent and the object that calls startActivity; instance methods need it
     * to be a live, non-null activity, except goLogin(Activity, boolean) and goIntro, which use
     * their own parameter.
     */
    private Activity activity;

    public NextActionPageController(Activity activity) {
        this.activity = activity;
    }

    public void goDiapause01() {
        Intent intent = new Intent(activity, Diapause01Activity.class);
        activity.startActivity(intent);
    }

    /**
     * A false argument leaves diapuse_ok out of the intent entirely, so the key's presence alone
     * marks the true case; goDiapause03 to goDiapause05 follow the same rule for their keys.
     */
    public void goDiapause02(boolean diapuse_ok) {
        Intent intent = new Intent(activity, Diapause02Activity.class);
        if (diapuse_ok) {
            intent.putExtra("diapuse_ok", diapuse_ok);
        }
        activity.startActivity(intent);
    }

    /**
     * Diapause03 and Diapause04 share the TYPE_INTENT_FIND_ID_PW key with the four-argument
     * goMain, which sends the same flag to MainActivity.
     */
    public void goDiapause03(boolean findIDPWDiapause) {
        Intent intent = new Intent(activity, Diapause03Activity.class);
        if (findIDPWDiapause) {
            intent.putExtra("TYPE_INTENT_FIND_ID_PW", findIDPWDiapause);
        }
        activity.startActivity(intent);
    }

    public void goDiapause04(boolean findIDPWDiapause) {
        Intent intent = new Intent(activity, Diapause04Activity.class);
        if (findIDPWDiapause) {
            intent.putExtra("TYPE_INTENT_FIND_ID_PW", findIDPWDiapause);
        }
        activity.startActivity(intent);
    }

    public void goDiapause05(boolean leave_ok) {
        Intent intent = new Intent(activity, Diapause05Activity.class);
        if (leave_ok) {
            intent.putExtra("leave_ok", leave_ok);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens a chat with dst_data, optionally as a tutorial. dst_data must be non-null because
     * getStrIsPhoto is called on it first. The three static fields are set before startActivity so
     * they are in place when MessageViewActivity starts; being shared statics, they are
     * overwritten by the next goMessageView call, whichever overload makes it.
     */
    public void goMessageView(MemberInstance dst_data, String favoriteMove, int msgIdx, String isTutorial) {
        Intent intent = new Intent(activity, MessageViewActivity.class);

        MessageViewActivity.defaultPhotoFlag = dst_data.getStrIsPhoto();
        MessageViewActivity.pendingRoomIdx = msgIdx;
        MessageViewActivity.pendingMember = dst_data;
        // Only the exact value "Y" forwards the tutorial extra; null, "N" or "y" send nothing.
        if (isTutorial != null && isTutorial.equals("Y")) intent.putExtra("intent_type_tutorial", isTutorial);
        // In every goMessageView overload favoriteMove travels as from_send, not run_page, and an
        // empty string is treated like null.
        if (favoriteMove != null && favoriteMove.length() > 0) {
            intent.putExtra("from_send", favoriteMove);
        }
        intent.putExtra("dst_data_member", dst_data);

        activity.startActivity(intent);
    }

    /**
     * Launched for a result: the outcome comes back to the calling activity's onActivityResult
     * under requestCode, so the caller must use a code it handles there.
     */
    public void goPaymentRegularResult(int requestCode) {
        Intent intent = new Intent(activity, PaymentRegularActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Static form of goPaymentCoin(), for callers that have an Activity but no controller; both
     * start PaymentCoin1Activity with no extras.
     */
    public static void goPaymentCoin(Activity activity) {
        activity.startActivity(new Intent(activity, PaymentCoin1Activity.class));
    }

    /**
     * run_page is put even when mode is null, unlike goPaymentRegular(String), which skips a null
     * or empty value.
     */
    public void goMyProfileRunPage(String mode) {
        Intent intent = new Intent(activity, MyProfileActivity.class);
        intent.putExtra("run_page", mode);
        activity.startActivity(intent);
    }

    /**
     * Same result flow as goPaymentRegularResult; go_coin is attached only when showCoinDialog is
     * true.
     */
    public void goVideoChatUseDialogResult(int requestCode, boolean showCoinDialog) {
        Intent intent = new Intent(activity, PaymentVideoChatUseDialog.class);
        if (showCoinDialog) {
            intent.putExtra("go_coin", showCoinDialog);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void goMeetingAlertActivity() {
        Intent intent = new Intent(activity, MeetingAlertActivity.class);
        // With CLEAR_TOP and SINGLE_TOP together, if MeetingAlertActivity is already in the task,
        // the activities above it are finished and that existing instance receives the intent
        // through onNewIntent instead of a new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Turns the first-level region index into its name through CommonUtils.getRegion1Name and
     * sends both name and index; goDepthJoinSelectRegion2 sends the same three keys but takes a
     * name the caller has already resolved.
     */
    public void goJoinSelectRegion2Activity(int currentRegionPosition, String gender) {
        Intent it = new Intent(activity, JoinSelectRegion2Activity.class);
        it.putExtra("TYPE_INTENT_JOIN_LOCAL1", CommonUtils.getRegion1Name(activity, currentRegionPosition));
        it.putExtra("TYPE_INTENT_JOIN_LOCAL_POS", currentRegionPosition);
        it.putExtra("TYPE_INTENT_JOIN_GEN", gender);
        activity.startActivity(it);
    }

    public void goJoinSelectRegionActivity(String gender) {
        Intent it = new Intent(activity, JoinSelectRegionActivity.class);
        it.putExtra("TYPE_INTENT_JOIN_GEN", gender);
        activity.startActivity(it);
    }

    /**
     * Only the second-level name is resolved here, from both positions via
     * CommonUtils.getRegion2Name; region1 must already be a name. goDepthJoinSelectAge sends the
     * same keys with both names given directly.
     */
    public void goSelectAgeActivity(String region1, int region1Position, int region2Position, String gender) {
        Intent it = new Intent(activity, SelectAgeActivity.class);
        it.putExtra("TYPE_INTENT_JOIN_LOCAL1", region1);
        it.putExtra("TYPE_INTENT_JOIN_LOCAL2", CommonUtils.getRegion2Name(activity, region1Position, region2Position));
        it.putExtra("TYPE_INTENT_JOIN_GEN", gender);
        activity.startActivity(it);
    }

    public void goRealMeeting(boolean login_man) {
        Intent it = new Intent(activity, RealMeeting3to3Activity.class);
        it.putExtra("MEM_TYPE", login_man);
        activity.startActivity(it);
        // overridePendingTransition must follow startActivity immediately for the fade pair to
        // replace the default animation of this transition; called later, it would not apply to
        // it.
        activity.overridePendingTransition(R.anim.page_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Opens an existing room: msgData supplies room_idx through getIdx and is also sent whole as
     * dst_data, so both msgData and dst_data must be non-null. pendingRoomIdx takes msgIdx, not
     * msgData.getIdx(), so the two values can differ.
     */
    public void goMessageView(MemberInstance dst_data, String favoriteMove, int msgIdx, MessageData msgData) {
        Intent intent = new Intent(activity, MessageViewActivity.class);

        MessageViewActivity.defaultPhotoFlag = dst_data.getStrIsPhoto();
        MessageViewActivity.pendingRoomIdx = msgIdx;
        MessageViewActivity.pendingMember = dst_data;
        intent.putExtra("room_idx", msgData.getIdx());
        intent.putExtra("dst_data", msgData);
        if (favoriteMove != null && favoriteMove.length() > 0) {
            intent.putExtra("from_send", favoriteMove);
        }
        intent.putExtra("dst_data_member", dst_data);

        activity.startActivity(intent);
    }

    /**
     * Passes the caller's status_join value; goJoinStepWoMan and goJoinStepMan always send true.
     */
    public void goJoinStepWomanActivity(boolean status_join) {
        Intent intent = new Intent(activity, JoinStepWomanActivity.class);
        intent.putExtra("status_join", status_join);
        activity.startActivity(intent);
    }

    /**
     * Forwards all five collected sign-up values unconditionally under their TYPE_INTENT_JOIN
     * keys, so null values are put as well.
     */
    public void goJoin(String region1, String region2, String birthYear, String age, String gender) {
        Intent it = new Intent(activity, JoinActivity.class);
        it.putExtra("TYPE_INTENT_JOIN_LOCAL1", region1);
        it.putExtra("TYPE_INTENT_JOIN_LOCAL2", region2);
        it.putExtra("TYPE_INTENT_JOIN_BIRTH_YEAR", birthYear);
        it.putExtra("TYPE_INTENT_JOIN_AGE", age);
        it.putExtra("TYPE_INTENT_JOIN_GEN", gender);
        activity.startActivity(it);
    }

    /**
     * A non-empty favoriteMove is sent as run_page; an empty or null one leaves the key out.
     */
    public void goMemberProfile(MemberInstance instance, String favoriteMove) {
        Intent intent = new Intent(activity, MemberProfileActivity.class);
        intent.putExtra("dst_data_member", instance);
        if (favoriteMove != null && favoriteMove.length() > 0) {
            intent.putExtra("run_page", favoriteMove);
        }
        activity.startActivity(intent);
        if ("tonighthero".equals("theymeeting")) {
            activity.overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
        }
    }

    /**
     * Adds osMove as from_send on top of the two-argument form; the two optional extras are
     * checked separately, so either, both or neither may be sent.
     */
    public void goMemberProfile(MemberInstance instance, String favoriteMove, String osMove) {
        Intent intent = new Intent(activity, MemberProfileActivity.class);
        intent.putExtra("dst_data_member", instance);
        if (favoriteMove != null && favoriteMove.length() > 0) {
            intent.putExtra("run_page", favoriteMove);
        }
        if (osMove != null && osMove.length() > 0) {
            intent.putExtra("from_send", osMove);
        }
        activity.startActivity(intent);
        if ("tonighthero".equals("theymeeting")) {
            activity.overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
        }
    }


    /**
     * Sends MEM_TYPE and fades like goRealMeeting(boolean); the no-argument goTodayDate sends no
     * extra and keeps the default animation.
     */
    public void goTodayDate(boolean login_man) {
        Intent it = new Intent(activity, TodayDateActivity.class);
        it.putExtra("MEM_TYPE", login_man);
        activity.startActivity(it);
        activity.overridePendingTransition(R.anim.page_fade_in, R.anim.abc_fade_out);
    }

    public void goRealmeeting(boolean login_man) {
        Intent it = new Intent(activity, RealMeeting3to3Activity.class);
        it.putExtra("MEM_TYPE", login_man);
        activity.startActivity(it);
        activity.overridePendingTransition(R.anim.page_fade_in, R.anim.abc_fade_out);
    }

    public void goTodayDate() {
        Intent it = new Intent(activity, TodayDateActivity.class);
        activity.startActivity(it);
    }

    public void goDepthJoin(String memId) {
    }

    public void goTheSpecialMeeting() {
    }

    public void goPaymentCoin() {
        Intent intent = new Intent(activity, PaymentCoin1Activity.class);
        activity.startActivity(intent);
    }

    /**
     * Sends favoriteMove under run_page, while the static goPaymentRegular uses page_type, msg_idx
     * and its own flag keys instead.
     */
    public void goPaymentRegular(String favoriteMove) {
        Intent intent = new Intent(activity, PaymentRegularActivity.class);
        if (favoriteMove != null && favoriteMove.length() > 0) {
            intent.putExtra("run_page", favoriteMove);
        }
        activity.startActivity(intent);

    }

    /**
     * Plain profile open carrying only the member extra, unlike the overloads that can also send
     * run_page or from_send.
     */
    public void goMemberProfile(MemberInstance instance) {
        Intent intent = new Intent(activity, MemberProfileActivity.class);
        intent.putExtra("dst_data_member", instance);
        activity.startActivity(intent);
    }

    /**
     * A null instance still opens the report screen, only without dst_data_member.
     */
    public void goUserReportActivity(MemberInstance instance) {
        Intent intent = new Intent(activity, UserReportActivity.class);
        if (instance != null) {
            intent.putExtra("dst_data_member", instance);
        }
        activity.startActivity(intent);
    }

    public void goMemberDetailPhoto(MemberInstance instance, String favoriteMove) {
        Intent intent = new Intent(activity, MemberDetailPhotoActivity.class);
        if (instance != null) {
            intent.putExtra("dst_data_member", instance);
        }
        // run_page is put unconditionally here, so a null favoriteMove is sent as a null extra.
        intent.putExtra("run_page", favoriteMove);
        activity.startActivity(intent);
    }

    public void goMemberDetailPhotoComment(MemberInstance instance, String favoriteMove, ArrayList<MemberPhotoData> photoDataList, int photoIndex) {
        Intent intent = new Intent(activity, MemberDetailPhotoCommentActivity.class);
        if (instance != null) {
            intent.putExtra("dst_data_member", instance);
        }
        intent.putExtra("run_page", favoriteMove);
        // The ArrayList goes through Intent's Serializable overload, so the list and its
        // MemberPhotoData elements are serialized into the intent.
        intent.putExtra("dst_data_photo", photoDataList);
        // photoIndex is passed as given, with no check against the list size here.
        intent.putExtra("dst_data_photo_position", photoIndex);
        activity.startActivity(intent);
    }

    /**
     * Starts MainActivity with no flags or extras; the other goMain overloads add push, page, URL
     * or join information.
     */
    public void goMain() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    public void goDepthJoinSelectAge(String gender, String region1, String region2) {
        Intent it = new Intent(activity, SelectAgeActivity.class);
        it.putExtra("TYPE_INTENT_JOIN_LOCAL1", region1);
        it.putExtra("TYPE_INTENT_JOIN_LOCAL2", region2);
        it.putExtra("TYPE_INTENT_JOIN_GEN", gender);
        activity.startActivity(it);
    }

    public void goDepthJoinSelectRegion2(String gender, String region1, int region1Position) {
        Intent it = new Intent(activity, JoinSelectRegion2Activity.class);
        it.putExtra("TYPE_INTENT_JOIN_LOCAL1", region1);
        it.putExtra("TYPE_INTENT_JOIN_LOCAL_POS", region1Position);
        it.putExtra("TYPE_INTENT_JOIN_GEN", gender);
        activity.startActivity(it);
    }

    public void goDepthJoinSelectRegion(String gender) {
        Intent it = new Intent(activity, JoinSelectRegionActivity.class);
        it.putExtra("TYPE_INTENT_JOIN_GEN", gender);
        activity.startActivity(it);
    }

    public void goGroupMeeting() {
        Intent intent = new Intent(activity, GroupMeetingActivity.class);
        activity.startActivity(intent);
    }

    /**
     * request_code and push_request are always attached; pageStr and urlScheme are dropped when
     * null or empty.
     */
    public void goMain(int request_code, boolean push_request, String pageStr, String urlScheme) {

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("request_code", request_code);
        intent.putExtra("push_request", push_request);
        if (pageStr != null && pageStr.length() > 0) intent.putExtra("pageStr", pageStr);
        // Shares TYPE_INTENT_START_URL with the four-boolean goMain, which instead sends urlScheme
        // whenever it is non-null, empty strings included.
        if (urlScheme != null && urlScheme.length() > 0) intent.putExtra("TYPE_INTENT_START_URL", urlScheme);

        activity.startActivity(intent);
    }

    /**
     * Opens a chat without message data: only the statics, from_send and the member extra are set,
     * so no room_idx or dst_data is sent. dst_data must be non-null.
     */
    public void goMessageView(MemberInstance dst_data, String favoriteMove, int msgIdx) {
        Intent intent = new Intent(activity, MessageViewActivity.class);

        MessageViewActivity.defaultPhotoFlag = dst_data.getStrIsPhoto();
        MessageViewActivity.pendingRoomIdx = msgIdx;
        MessageViewActivity.pendingMember = dst_data;

        if (favoriteMove != null && favoriteMove.length() > 0) {
            intent.putExtra("from_send", favoriteMove);
        }
        intent.putExtra("dst_data_member", dst_data);

        activity.startActivity(intent);
    }

    /**
     * Same steps as the overload taking MessageData last, with parameters reordered: room_idx
     * comes from dst_data_msg.getIdx() while pendingRoomIdx comes from msgIdx.
     */
    public void goMessageView(MemberInstance dst_data, String favoriteMove, MessageData dst_data_msg, int msgIdx) {
        Intent intent = new Intent(activity, MessageViewActivity.class);

        MessageViewActivity.defaultPhotoFlag = dst_data.getStrIsPhoto();
        MessageViewActivity.pendingRoomIdx = msgIdx;
        MessageViewActivity.pendingMember = dst_data;
        intent.putExtra("room_idx", dst_data_msg.getIdx());
        intent.putExtra("dst_data", dst_data_msg);
        if (favoriteMove != null && favoriteMove.length() > 0) {
            intent.putExtra("from_send", favoriteMove);
        }
        intent.putExtra("dst_data_member", dst_data);

        activity.startActivity(intent);
    }

    /**
     * Acts on the running MainActivity instead of starting one: when getInstance() returns null,
     * nothing happens at all.
     */
    public void goOppositeSexSearchAllPhoto() {
        if (MainActivity.getInstance() != null) {

            // The three static flags are set before handleTabRequest(0, null) so they are already
            // in place when that call runs.
            MainActivity.isRefreshPending = true;
            MainActivity.isPicsPending = true;
            MainActivity.isNavigateRequested = true;
            MainActivity.getInstance().handleTabRequest(0, null);

        }
    }

    public void goLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses the activity argument, which shadows the field, so it can launch from any screen.
     * setFlags replaces any flags on the intent; with CLEAR_TOP, if LoginActivity is already in
     * the task, the activities above it are finished.
     */
    public void goLogin(Activity activity, boolean clearTopActivity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (clearTopActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
    }

    public void goMyFriend() {
        Intent intent = new Intent(activity, MyFriendActivity.class);
        activity.startActivity(intent);
    }

    public void goRecommendFriend() {
        Intent intent = new Intent(activity, RecommendFriendActivity.class);
        activity.startActivity(intent);
    }

    public void goMessageBlockList() {
        Intent intent = new Intent(activity, MessageBlockListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same pattern as goLogin(Activity, boolean), aimed at IntroActivity.
     */
    public void goIntro(Activity activity, boolean clearTopActivity) {
        Intent intent = new Intent(activity, IntroActivity.class);
        if (clearTopActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
    }

    public static void logout() {
        // This is static and needs no open screen: LoginActivity.logout works from the
        // application, not through this controller's activity.
        LoginActivity.logout();
    }

    /**
     * Binds a click listener to v that calls goJoin with the values captured at binding time,
     * replacing any listener already set on v. The parameters are final so the anonymous class can
     * capture them.
     */
    public void clickEventGoJoin(View v, final String joinLocation1, final String joinLocation2, final String joinBirthYear, final String joinAge, final String joinGender) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goJoin(joinLocation1, joinLocation2, joinBirthYear, joinAge, joinGender);
            }
        });
    }

    /**
     * video_chat_open is sent only as true; a false call omits the key.
     */
    public void goSpecialMember(boolean isVideoChatOpen) {
        Intent intent = new Intent(activity, SpecialMemberActivity.class);
        if (isVideoChatOpen) {
            intent.putExtra("video_chat_open", true);
        }
        activity.startActivity(intent);
    }

    public void goMyItem() {
        Intent intent = new Intent(activity, MyItemActivity.class);
        activity.startActivity(intent);
    }

    public void goVideoHistroyList() {
        Intent intent = new Intent(activity, VideoChatHistoryActivity.class);
        activity.startActivity(intent);
    }

    public void goCoinList() {
        Intent intent = new Intent(activity, CoinListActivity.class);
        activity.startActivity(intent);
    }

    public void goItemBuy() {
        Intent intent = new Intent(activity, ItemBuyActivity.class);
        activity.startActivity(intent);
    }

    public void goVideo() {
        Intent intent = new Intent(activity, VideoActivity.class);
        activity.startActivity(intent);
    }

    public void goWhoAu() {
        Intent it = new Intent(activity, WhoAreYouActivity.class);
        activity.startActivity(it);
    }

    /**
     * Static so callers without a controller can open the payment screen. At most one of
     * realtime_meet and dongchin is sent, and realtime_meet wins when both flags are true.
     * page_type is skipped when null or empty, and msg_idx goes out only when positive, so 0 or -1
     * send nothing.
     */
    public static void goPaymentRegular(Activity activity, String strPageType, int msgIdx, boolean isRealTimeMeetingLoveBtn, boolean isDongChin) {
        Intent intent = new Intent(activity, PaymentRegularActivity.class);
        if (isRealTimeMeetingLoveBtn) {
            intent.putExtra("realtime_meet", "realtime_meet");
        } else if (isDongChin) {
            intent.putExtra("dongchin", "dongchin_chat");
        }
        if (strPageType != null && strPageType.toString().length() > 0) {
            intent.putExtra("page_type", strPageType);
        }
        if (msgIdx > 0) intent.putExtra("msg_idx", msgIdx);
        activity.startActivity(intent);
    }

    /**
     * Uses addFlags, so CLEAR_TOP is combined with any existing flags rather than replacing them.
     * The join, URL and find-ID/password extras are each added independently; urlScheme is checked
     * only for null, so an empty string is still sent.
     */
    public void goMain(boolean isJoin, String urlScheme, boolean clearTopActivity, boolean findIDPWDiapause) {
        Intent intent = new Intent(activity, MainActivity.class);
        if (clearTopActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (isJoin) {
            intent.putExtra("TYPE_INTENT_IS_JOIN", isJoin);
        }
        if (urlScheme != null) {
            intent.putExtra("TYPE_INTENT_START_URL", urlScheme);
        }
        if (findIDPWDiapause) {
            intent.putExtra("TYPE_INTENT_FIND_ID_PW", findIDPWDiapause);
        }

        activity.startActivity(intent);
    }

    /**
     * termsType is sent as given, null included.
     */
    public void goTerms(String termsType) {
        Intent intent = new Intent(activity, TermsInformationActivity.class);
        intent.putExtra("TYPE_INTENT_TERMS_INFO_TYPE", termsType);
        activity.startActivity(intent);
    }

    public void goFindIdPwd() {
        Intent intent = new Intent(activity, FindIdPwActivity.class);
        activity.startActivity(intent);
    }

    public void goServiceCenter(boolean isJoin, boolean run_cs_api) {
        Intent intent = new Intent(activity, ServiceCenterActivity.class);
        // TYPE_INTENT_RUN_CS carries the caller's value, as goInquire does.
        intent.putExtra("TYPE_INTENT_RUN_CS", run_cs_api);
        if (isJoin) {
            intent.putExtra("TYPE_INTENT_IS_JOIN", true);
        }
        activity.startActivity(intent);
    }

    /**
     * Always sets TYPE_INTENT_RUN_CS to true; the no-argument goServiceCenter sends neither extra.
     */
    public void goServiceCenter(boolean isJoin) {
        Intent intent = new Intent(activity, ServiceCenterActivity.class);
        intent.putExtra("TYPE_INTENT_RUN_CS", true);
        if (isJoin) {
            intent.putExtra("TYPE_INTENT_IS_JOIN", true);
        }
        activity.startActivity(intent);
    }

    public void goServiceCenter() {
        Intent intent = new Intent(activity, ServiceCenterActivity.class);
        activity.startActivity(intent);
    }

    public void goJoinStepMan() {
        Intent intent = new Intent(activity, JoinStepManActivity.class);
        intent.putExtra("status_join", true);
        activity.startActivity(intent);
    }

    public void goJoinStepWoMan() {
        Intent intent = new Intent(activity, JoinStepWomanActivity.class);
        intent.putExtra("status_join", true);
        activity.startActivity(intent);
    }

    public void goRealMeeting() {
        Intent intent = new Intent(activity, RealMeeting3to3Activity.class);
        activity.startActivity(intent);
    }

    public void goMyProfile() {
        Intent intent = new Intent(activity, MyProfileActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Puts str under realmeet_photo, a different key from the run_page used by goMyProfileRunPage.
     */
    public void goMyProfile(String str) {
        Intent intent = new Intent(activity, MyProfileActivity.class);
        intent.putExtra("realmeet_photo", str);
        activity.startActivity(intent);
    }

    public void goBlockUserClear() {
        Intent intent = new Intent(activity, BlockUserClearActivity.class);
        activity.startActivity(intent);
    }

    public void goNotice() {
        Intent intent = new Intent(activity, NoticeActivity.class);
        activity.startActivity(intent);
    }

    public void goFaq() {
        Intent intent = new Intent(activity, FaqActivity.class);
        activity.startActivity(intent);
    }

    public void goInquire(boolean cs_run) {
        Intent intent = new Intent(activity, InquireActivity.class);
        intent.putExtra("TYPE_INTENT_RUN_CS", cs_run);
        activity.startActivity(intent);
    }

    public void goExitsUser() {
        Intent intent = new Intent(activity, WithDrawalActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Unlike goGroupMeeting(), which starts GroupMeetingActivity, this shows a MeetingAlertDialog
     * over the current activity and hands it the Glide RequestManager.
     */
    public void goGroupMeeting(RequestManager glide) {
        new MeetingAlertDialog(activity, true, glide).show();
    }

    /**
     * Implicit intent: ACTION_SENDTO with an smsto: URI lets the system choose a messaging app
     * with the recipient filled in. The number is concatenated as is, so a null argument becomes
     * the text null in the URI.
     */
    public void goSMS(String number) {
        Uri uri = Uri.parse("smsto:" + number);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        activity.startActivity(it);
    }
}
