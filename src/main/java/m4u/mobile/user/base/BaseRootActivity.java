/*
 * Base activity for the app's screens. onCreate builds the shared helpers (image loader, API
 * requester, navigators, UI and SMS controllers) and copies the signed-in member from preferences
 * into public fields, and getUserInfo reloads those fields on every resume. Most methods read
 * user_no, user_gen and mem_type and forward to ServerApi or ApiRequest with a Handler from the
 * subclass, which receives success and error messages. Preferences are the shared state:
 * saveUserData and loginDiapuaseStatus write them, clearData resets them, and other methods read
 * flags such as diapause_ok, leave_ok, the my_style lists and CHAT_NEW_CNT. Dialog flows report
 * outcomes through Handler message codes, and every helper-using method needs onCreate to have run
 * first.
 */
package m4u.mobile.user.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.activity.BaseLibActivity;
import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;
import m4u.mobile.user.R;
import m4u.mobile.user.SuspiciousAuthActivity;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.controller.IgawAdbrixAnalyticsController;
import m4u.mobile.user.controller.NextActionPageController;
import m4u.mobile.user.controller.NotificationController;
import m4u.mobile.user.controller.SMSReceiverVerification;
import m4u.mobile.user.controller.StatusBarStatusBehavior;
import m4u.mobile.user.controller.UpdateUIChangerController;
import m4u.mobile.user.controller.net.ApiRequester;
import m4u.mobile.user.controller.net.ScreenNavigator;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.NotificationData;
import m4u.mobile.user.data.NotificationTypeConfigResponse;
import m4u.mobile.user.data.UserData;
import m4u.mobile.user.dialog.AddPhotoDialog;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.MeetingAlertDialog;
import m4u.mobile.user.dialog.MemberSearchDialog;
import m4u.mobile.user.dialog.PermissionInfoDialog;
import m4u.mobile.user.dialog.SearchMemberDialog;
import m4u.mobile.user.permission.check.PermissionManager;
import m4u.mobile.user.member.MemberProfileActivity;
import m4u.mobile.user.module.IntentKeys;
import m4u.mobile.user.module.ImageRetrofit;
import m4u.mobile.user.module.MemberActionHelper;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.module.UserStore;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.util.AlarmScheduler;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 모든 액티비티를 상속받는 최상위 클래스이다. 중복되는 코드가 이곳에서 처리된다.
 */
public class BaseRootActivity extends BaseLibActivity {

    /**
     * Member number loaded from the MEM_NO preference; clearData stores -1 there, and dst_profile,
     * member_leave and the reject calls return without a request when it is -1 or null, while
     * isUserNo requires it to be above zero.
     */
    public Integer user_no;

    public String id;

    public String user_gen;

    public String mem_inactive_type;

    /**
     * Loaded from MEM_TYPE and reset to 1 by clearData; goStepIntroduceUser and changeUIGreeting
     * only take their member branch when it equals 1.
     */
    protected Integer mem_type;

    /**
     * Created fresh in onCreate for each activity instance, unlike the UI and SMS controllers
     * below, which come from getInstance calls.
     */
    protected NotificationController notificationController = null;

    protected UpdateUIChangerController updateUIChangerController;

    protected SMSReceiverVerification smsReceiverVerification;

    /**
     * Built with this activity in onCreate, so it is null before onCreate runs.
     */
    protected ApiRequester requestApiManager;

    public ScreenNavigator requestEventStatsManager;

    public NextActionPageController nextActionPageController;

    /**
     * In-memory copy of the CHAT_NEW_CNT preference; setNewChatCnt and isNewChatCnt update both
     * together so they stay equal after either call.
     */
    protected int nNewChatCnt = 0;

    /**
     * Filled by getUserInfo only once the permission_check_complet preference is "Y"; before that
     * it keeps its earlier value, which starts as null. dst_profile and the reject calls read
     * DeviceInfo directly instead of this field.
     */
    public String device_id;

    public String user_phone_num;
    /**
     * Path of the most recent crop output, written by uploadJoinImg and updateMyprofileImg and
     * read later inside their upload callbacks, so a second crop finished before the first upload
     * returns makes both callbacks use the newer path.
     */
    private String strCropPath = "";

    /**
     * Set to true by the tutorial and introduction flows; cleared by clearLandingPage or when the
     * introduction dialog is confirmed.
     */
    public boolean isLandingPage = false;

    /**
     * goTutorialSearchMember sets this to true on every call, whether or not its dialog is shown;
     * clearLandingPage resets it.
     */
    public boolean isShowTutorialSearchMember;

    /**
     * Image request manager bound to this activity; onPause pauses its requests, onResume resumes
     * them and onDestroy releases it, so it must not be used after onDestroy.
     */
    public RequestManager requestManager;

    protected boolean isCheckMyStyleGreeting, isCheckMyStyleMeetingReq;
    /**
     * checkStatusVisibilityGrade sets these again for each member it checks.
     */
    public boolean isClickGreating, isClickMeetingReq;

    /** 남/녀 세부 관심사 1,2 depth **/
    public int[] manIds = {
            R.array.job_man, R.array.hobby_man, R.array.passion_man, R.array.body_man,
            R.array.tall_man, R.array.love_man, R.array.movie_man, R.array.style_man,
            R.array.character_man, R.array.blood_man, R.array.hair_man, R.array.talk_man,
            R.array.car_man, R.array.sport_man
    };

    /**
     * Parallel to manIds entry by entry, with the same categories in the same order, so one
     * category index selects the matching array for either gender.
     */
    public int[] womanIds = {
            R.array.job_woman, R.array.hobby_woman, R.array.passion_woman, R.array.body_woman,
            R.array.tall_woman, R.array.love_woman, R.array.movie_woman, R.array.style_woman,
            R.array.character_woman, R.array.blood_woman, R.array.hair_woman, R.array.talk_woman,
            R.array.car_woman, R.array.sport_woman
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass runs first so the window and base state exist before the helpers below
        // receive this activity.
        super.onCreate(savedInstanceState);

        StatusBarStatusBehavior.statusBarColor(this);

        requestManager = Glide.with(this);
        requestApiManager = new ApiRequester(this);

        requestEventStatsManager = new ScreenNavigator(this);

        nextActionPageController = new NextActionPageController(this);
        updateUIChangerController = UpdateUIChangerController.getInstance(this);

        notificationController = new NotificationController();

        smsReceiverVerification = SMSReceiverVerification.getInstance(this);

        // Runs after the helpers are built so the identity fields reflect the stored preferences
        // before any subclass code in onCreate uses them.
        getUserInfo();

    }

    /**
     * Returns true when the response has no device_chk value (absent or JSON null), or when
     * reading it throws, meaning the caller may continue. Any present device_chk returns false,
     * but only the value "N" opens SuspiciousAuthActivity; for example "Y" returns false and opens
     * nothing. mem_no and auth_type are passed on as null when absent.
     */
    public boolean requestSusPiciousUserCheck(final JSONObject jsonObject, int pageCode) {

        try {
            if (!jsonObject.isNull("device_chk")) {
                String deviceChk = jsonObject.getString("device_chk");
                String mem_no = jsonObject.isNull("mem_no") ? null : jsonObject.getString("mem_no");
                String auth_type = jsonObject.isNull("auth_type") ? null : jsonObject.getString("auth_type");
                if (deviceChk != null && deviceChk.equals("N")) {
                    final Intent intent = new Intent(this, SuspiciousAuthActivity.class);
                    intent.putExtra("mem_no", mem_no);
                    intent.putExtra("page_code", pageCode);
                    intent.putExtra("auth_type", auth_type);
                    startActivity(intent);
                }
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return true;
    }

    /**
     * Same decision as the two-argument form, adding the member id and the auto-login flag to the
     * verification screen; userData must be non-null whenever device_chk is "N", because its id is
     * read then.
     */
    public boolean requestSusPiciousUserCheck(final JSONObject jsonObject, int pageCode, final UserData userData, final boolean isAutoLogin) {

        try {
            if (!jsonObject.isNull("device_chk")) {
                String deviceChk = jsonObject.getString("device_chk");
                String mem_no = jsonObject.isNull("mem_no") ? null : jsonObject.getString("mem_no");
                String auth_type = jsonObject.isNull("auth_type") ? null : jsonObject.getString("auth_type");
                if (deviceChk != null && deviceChk.equals("N")) {
                    final Intent intent = new Intent(this, SuspiciousAuthActivity.class);
                    intent.putExtra("mem_no", mem_no);
                    intent.putExtra("page_code", pageCode);
                    intent.putExtra("mem_id", userData.getMem_id());
                    intent.putExtra("auth_type", auth_type);
                    intent.putExtra("need_find_idpw", isAutoLogin);
                    startActivity(intent);
                }
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return true;
    }

    /**
     * Same decision again, also passing the page that asked for the check and whether the entry
     * came from a push, so the verification screen receives request_code and push_request extras.
     */
    public boolean requestSusPiciousUserCheck(final JSONObject jsonObject, int pageCode, final int requestPageCode, final boolean isPush, final UserData userData,
            final boolean isAutoLogin) {

        try {
            if (!jsonObject.isNull("device_chk")) {
                String deviceChk = jsonObject.getString("device_chk");
                String mem_no = jsonObject.isNull("mem_no") ? null : jsonObject.getString("mem_no");
                String auth_type = jsonObject.isNull("auth_type") ? null : jsonObject.getString("auth_type");
                if (deviceChk != null && deviceChk.equals("N")) {
                    final Intent intent = new Intent(this, SuspiciousAuthActivity.class);
                    intent.putExtra("mem_no", mem_no);
                    intent.putExtra("page_code", pageCode);
                    intent.putExtra("request_code", requestPageCode);
                    intent.putExtra("push_request", isPush);
                    intent.putExtra("auth_type", auth_type);
                    intent.putExtra("mem_id", userData.getMem_id());
                    intent.putExtra("need_find_idpw", isAutoLogin);
                    startActivity(intent);
                }
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return true;
    }

    /**
     * Adds the argument to the stored count when that count is positive, otherwise replaces it:
     * stored 3 plus 2 gives 5, while stored 0 with 2 gives 2. A negative argument is stored as is
     * when the stored count is not positive.
     */
    public void setNewChatCnt(int nNewCntCnt) {

        if (PrefUtil.getInt(this, "CHAT_NEW_CNT") > 0) {
            this.nNewChatCnt = PrefUtil.getInt(this, "CHAT_NEW_CNT") + nNewCntCnt;
        } else {
            this.nNewChatCnt = nNewCntCnt;
        }

        PrefUtil.putInt(this, "CHAT_NEW_CNT", nNewChatCnt);
    }

    /**
     * Consumes one unread chat per call: stored 3 becomes 2 and returns false, stored 1 becomes 0
     * and returns true. A stored value of zero or below is reset to 0 and returns true, so
     * repeated calls never go negative.
     */
    public boolean isNewChatCnt() {

        if (PrefUtil.getInt(this, "CHAT_NEW_CNT") > 0) {
            this.nNewChatCnt = PrefUtil.getInt(this, "CHAT_NEW_CNT") - 1;
        } else {
            this.nNewChatCnt = 0;
        }

        PrefUtil.putInt(this, "CHAT_NEW_CNT", nNewChatCnt);

        return nNewChatCnt == 0;
    }

    /**
     * Called from onCreate, onResume and clearData so the fields pick up preference changes made
     * by other screens or by saveUserData.
     */
    public void getUserInfo() {
        user_gen = PrefUtil.getString(this, "MEM_GEN");
        user_no = PrefUtil.getInt(this, "MEM_NO");
        id = PrefUtil.getString(this, "MEM_ID");
        mem_type = PrefUtil.getInt(this, "MEM_TYPE");
        mem_inactive_type = PrefUtil.getString(this, "MEM_INACTIVE_TYPE");
        
        // The device id is read only after the permission flow has recorded completion, because
        // DeviceInfo may need the phone-state permission.
        if (PrefUtil.getString(this, "permission_check_complet") != null 
            && PrefUtil.getString(this, "permission_check_complet").equals("Y")) {
            device_id = DeviceInfo.getDeviceId(this);
        }
        
        user_phone_num = PrefUtil.getString(this, "MEM_SAVE_PHONE_NUM");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads after super.onResume so a screen returning to the foreground sees a login or
        // logout made elsewhere.
        getUserInfo();

        // Image requests paused in onPause restart here.
        requestManager.resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();

        requestManager.pauseRequests();
    }

    //나의 이상형 정보 가져오기
    public void getMyStyle(JSONObject jsonObject) {
        // Both counts default to 0 when the response lacks them, which makes
        // checkStatusVisibilityGrade treat the limit as reached (0 >= 0).
        int mystyle_cnt = 0, mystyle_max_cnt = 0;  // 이상형 선택횟수 제한
        // The two lists are stored as comma-joined strings that checkStatusVisibilityGrade splits
        // again; a missing list is stored as an empty string.
        String strMyStyle = "", strMyStyle2 = "";
        try {
            //mystyle_cnt - 이상형 선택 횟수(현재)
            mystyle_cnt = jsonObject.isNull("mystyle_cnt") ? 0 : jsonObject.getInt("mystyle_cnt");
            mystyle_max_cnt = jsonObject.isNull("mystyle_max_cnt") ? 0 : jsonObject.getInt("mystyle_max_cnt");

            if (!jsonObject.isNull("mystyle_list1")) {
                //인사하기 이상형 선택 정보 리스트
                JSONArray mystyleList1 = jsonObject.getJSONArray("mystyle_list1");
                for (int i = 0; i < mystyleList1.length(); i++) {
                    String strEndCharacter = ",";
                    // Omits the comma after the last element, so [12, 34] becomes "12,34" and a
                    // one-element list becomes "12" with no comma.
                    if (i >= mystyleList1.length() - 1) {
                        strEndCharacter = "";
                    }
                    strMyStyle = strMyStyle + mystyleList1.get(i).toString() + strEndCharacter;
                }
            }

            if (!jsonObject.isNull("mystyle_list2")) {
                //만남신청 이상형 선택 정보 리스트
                JSONArray mystyleList2 = jsonObject.getJSONArray("mystyle_list2");
                for (int i = 0; i < mystyleList2.length(); i++) {
                    String strEndCharacter = ",";
                    if (i >= mystyleList2.length() - 1) {
                        strEndCharacter = "";
                    }
                    strMyStyle2 = strMyStyle2 + mystyleList2.get(i).toString() + strEndCharacter;
                }
            }

            // 이상형 선택 정보
            PrefUtil.putString(this, "my_style_list1", strMyStyle);
            PrefUtil.putString(this, "my_style_list2", strMyStyle2);

            // 이상형 선택 정보 횟수 비교
            PrefUtil.putInt(this, "my_style_cnt", mystyle_cnt);
            PrefUtil.putInt(this, "my_style_max_cnt", mystyle_max_cnt);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * True when either the dormancy flag or the leave flag is "Y"; loginDiapuaseStatus writes
     * these flags and the two result handlers at the end of the class clear them.
     */
    public boolean isCheckDiapauseOrLeave() {
        String strDiapause = PrefUtil.getString(this, "diapause_ok");
        String strLeave = PrefUtil.getString(this, "leave_ok");
        if (strDiapause != null && strDiapause.equals("Y")) {
            return true;
        } else if (strLeave != null && strLeave.equals("Y")) {
            return true;
        }

        return false;
    }

    /**
     * Returns true when neither flag is set, so the caller may proceed. Otherwise it shows a
     * confirm dialog and returns false at once; confirming sends return_member_inactive with type
     * "D" through handler or "E" through leaveHandler, and the outcome arrives later on that
     * handler, for which httpDiapauseResult and httpLeaveResult fit.
     */
    public boolean diapauseOrLeaveStatus(final Handler handler, final Handler leaveHandler) {
        String strDiapause = PrefUtil.getString(this, "diapause_ok");
        String strLeave = PrefUtil.getString(this, "leave_ok");
        if (strDiapause != null && strDiapause.equals("Y")) {
            final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this, true, false);
            commonAlertDialog.setContent(getString(R.string.dialog_diapause_msg_02));
            commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (commonAlertDialog.isOk()) {
                        return_member_inactive(handler, user_no, "D", user_phone_num, true);
                    }
                }
            });
            commonAlertDialog.show();
            return false;
        } else if (strLeave != null && strLeave.equals("Y")) {
            final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this, true, false);
            commonAlertDialog.setContent(getString(R.string.dialog_diapause_msg_05));
            commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (commonAlertDialog.isOk()) {
                        return_member_inactive(leaveHandler, user_no, "E", user_phone_num, true);
                    }
                }
            });
            commonAlertDialog.show();
            return false;
        }

        return true;
    }

    public void goTutorialSearchMember(final Activity activity, final Handler handler) {
        // Set before the checks, so the flag is true even when the dialog is skipped.
        isShowTutorialSearchMember = true;
        boolean is_tutorial_status = PrefUtil.getBooleanDefaultFalse(activity, "is_tutorial_status");
        // A signed-in member who has not finished the tutorial is treated as being on the landing
        // page.
        if (user_no != -1 && !is_tutorial_status) {
            isLandingPage = true;
        }

        final SearchMemberDialog searchMemberDialog = new SearchMemberDialog(activity, requestManager);
        searchMemberDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Read again at dismissal because the dialog may have stored completion; message 0
                // is sent only if it is still unfinished.
                boolean is_tutorial_status = PrefUtil.getBooleanDefaultFalse(activity, "is_tutorial_status");
                if (!is_tutorial_status) {
                    handler.sendEmptyMessage(0);
                }
            }
        });

        // Message 1 tells the caller the dialog is being shown and message 2 that it was skipped;
        // the isFinishing check keeps a dialog from being attached to a closing window.
        if (user_no != -1 && !is_tutorial_status && !isFinishing()) {
            handler.sendEmptyMessage(1);
            searchMemberDialog.show();
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    public void goStepIntroduceUser(final Handler handler) {
        // The preference defaults to true when absent, but clearData stores false and saveUserData
        // stores true only for join type 1, so after those calls the dialog depends on the last
        // login.
        boolean join_status = PrefUtil.getBooleanDefaultTrue(this, "join_man_status");
        String member_gen = PrefUtil.getString(this, "MEM_GEN");
        // Reloaded from preferences instead of trusting the field, because saveUserData does not
        // update mem_type.
        mem_type = PrefUtil.getInt(this, "MEM_TYPE");
        if (user_no != -1 && mem_type == 1) {
            if (join_status && member_gen != null && member_gen.equals("M")) {
                isLandingPage = true;
                final MemberSearchDialog memberSearchDialog = new MemberSearchDialog(this);
                memberSearchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (memberSearchDialog.isOk()) {
                            isLandingPage = false;
                            // Type 2 sends the member to the login screen; type 1 reports message
                            // 0 to the caller; any other type clears the landing flag and does
                            // nothing else.
                            if (memberSearchDialog.getnType() == 2) {
                                goLogin();
                            } else if (memberSearchDialog.getnType() == 1) {
                                handler.sendEmptyMessage(0);
                            }

                        }
                    }
                });
                memberSearchDialog.show();
                // Stored right after showing, so the introduction appears at most once for each
                // join-type-1 login.
                PrefUtil.putBoolean(this, "join_man_status", false);
            }

        }
    }

    public void clearData() {
        // Resets the preferences first and then reloads the fields, so user_no reads -1
        // immediately afterwards.
        clearData(this);
        getUserInfo();
    }

    /**
     * The saved-login part of clearData, for callers without a screen (LoginActivity.logout).
     */
    public static void clearData(Context context) {
        PrefUtil.putInt(context, "MEM_MEETING_POP_CLICK_CNT", 0); // 연속 클릭 카운트 초기화
        PrefUtil.putBoolean(context, "MEM_IS_MEETING", false); // 그룹미팅 유저 체크	
        PrefUtil.putBoolean(context, "MEM_CLEAR_WHAT_ABOUT_ME", false);
        PrefUtil.putString(context, "MEM_TIME_EVENT_PAYMENT_CARD", null);
        PrefUtil.putInt(context, "MEM_REALMEETING_CHOICE_IDX", -1);          // 실시간미팅부분
        PrefUtil.putString(context, "MEM_SAVE_PHONE_NUM", null);
        // -1 is the signed-out value that user_no is compared against throughout the class.
        PrefUtil.putInt(context, "MEM_NO", -1); // 회원번호

        PrefUtil.putString(context, "MEM_ID", null); // id
        PrefUtil.putInt(context, "MESSAGE_ALARM", 0); // 채팅알림
        PrefUtil.putBoolean(context, "MESSAGE_OFF_SCREEN", true); // 채팅알림off
        PrefUtil.putInt(context, "VILLAGE_CHOICE_REGION_IDX", -1);
        PrefUtil.putInt(context, "VILLAGE_CHOICE_AGE_IDX", -1);

        PrefUtil.putString(context, "MEM_SAVE_PHONE_NUM", null);  // 번호 초기화
        // Reset to 1 rather than cleared, so a signed-out member still reads as type 1.
        PrefUtil.putInt(context, "MEM_TYPE", 1); // 회원타입값 초기화
        PrefUtil.putString(context, "MEM_INACTIVE_TYPE", null); // mem_inactive 초기화
        // Both onboarding flags are turned off so neither the introduction nor the tutorial state
        // carries over to the next account.
        PrefUtil.putBoolean(context, "join_man_status", false);
        PrefUtil.putBoolean(context, "is_tutorial_status", false);
    }

    @Override
    public void onDestroy() {
        // Releases image requests before the superclass tears the activity down.
        requestManager.onDestroy();
        this.getWindow().getDecorView();
        System.gc();
        super.onDestroy();
    }

    /**
     * 푸시 인플로 누적 처리 함수
     * 
     * @param replace
     */
    public void requestSetPushInflow(final String replace, final int inflowDay, final boolean areTypesMatched, final int pushType) {

        if (areTypesMatched) {
            String inflow = PrefUtil.getString(this, "PUSH_RECV_DATE_" + replace);
            LogHelper.logInfo("PUSH_RECV_DATE_" + replace + " : " + inflow);
            if (inflow != null) {

                try {
                    String[] str = inflow.split(" ");

                    ServerApi.setPushInflow(this, str[0], str[1], pushType, mem_type, inflowDay, user_gen);

                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        }
    }

    /**
     * Same as the four-argument form but the caller supplies the user type; there is no catch
     * here, so a stored value without a space throws to the caller.
     */
    public void requestSetPushInflow(final String replace, final int inflowDay, final boolean areTypesMatched, final int pushType, int pushUserType) {

        if (areTypesMatched) {
            String inflow = PrefUtil.getString(this, "PUSH_RECV_DATE_" + replace);
            LogHelper.logInfo("PUSH_RECV_DATE_" + replace + " : " + inflow);
            if (inflow != null) {

                String[] str = inflow.split(" ");

                ServerApi.setPushInflow(this, str[0], str[1], pushType, pushUserType, inflowDay, user_gen);

            }
        }
    }

    /**
     * Same as the previous form with the gender also supplied by the caller instead of user_gen.
     */
    public void requestSetPushInflow(final String replace, final int inflowDay, final boolean areTypesMatched, final int pushType, int pushUserType, String member_gen) {

        if (areTypesMatched) {
            String inflow = PrefUtil.getString(this, "PUSH_RECV_DATE_" + replace);
            LogHelper.logInfo("PUSH_RECV_DATE_" + replace + " : " + inflow);
            if (inflow != null) {

                String[] str = inflow.split(" ");

                ServerApi.setPushInflow(this, str[0], str[1], pushType, pushUserType, inflowDay, member_gen);

            }
        }
    }

    /**
     * 푸시 발송을 카운팅 하는 부분
     * 
     * @param schdule_no
     */
    public void requestPushMessageSendStatistics(int callType, String typeString, int schdule_no, int choiceIdx) {
        // Only positive schedule numbers inside the push window are counted; type "m1" goes to the
        // message-count endpoint and every other type, null included, to the push-send check.
        if (AppUtils.isWithinPushWindow(this, schdule_no, typeString) && schdule_no > 0) {
            if (typeString != null && typeString.equals("m1")) {
                ServerApi.statMsgCount(this, schdule_no, typeString, callType, choiceIdx);
            } else {
                ServerApi.checkPushSend(this, schdule_no, typeString, callType, choiceIdx);
            }
        }
    }

    public void goLogin() {
        // Passes false as the second argument; isUserNo uses the controller's no-argument goLogin
        // instead.
        nextActionPageController.goLogin(this, false);
    }

    /**
     * 필요한 권한이 없으면 안내 팝업을 띄우거나 권한을 요청한다.
     * 
     * @param handler
     */
    public void permissionCheck(final Handler handler) {
        // The manager receives the caller's handler, and when no listed permission is missing the
        // handler gets message 0 straight away.
        final PermissionManager permissionManager = new PermissionManager(this, handler);
        // Defaults to true, so the explanation dialog is shown the first time; the flag is then
        // stored as false and later calls request the permissions directly without the dialog.
        boolean isShowPopup = PrefUtil.getBooleanDefaultTrue(this, "permission_check_show_popup");
        if (permissionManager.needsPermissions(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"})) {
            final PermissionInfoDialog permissionInfoDialog = new PermissionInfoDialog(this, handler);
            permissionInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The default permission request runs only when the user confirms the
                    // explanation dialog; dismissing it otherwise requests nothing.
                    if (permissionInfoDialog.okClicked) {
                        permissionManager.requestDefaultPermissions("");
                    }
                }
            });
            if (isShowPopup) {
                permissionInfoDialog.show();
                PrefUtil.putBoolean(this, "permission_check_show_popup", false);
            } else {
                permissionManager.requestPermissions("", new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA",
                        "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"});
            }
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Reads the version code and device id synchronously, then asks for the push registration
     * token asynchronously. The success listener is registered with this activity, so by the Tasks
     * API it is removed when the activity stops and a late result is then dropped. On success the
     * token is stored as PUSH_TOKEN and sent to the server with user_no as it stands at callback
     * time; the application context must be an AppEnvironment for the cast to work. Errors before
     * the callback are printed.
     */
    public void GCMRegist() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0);
            final int version = packageInfo.versionCode;

            final String device_id = DeviceInfo.getDeviceId(this);
            // This synchronously read token is only written to the log for comparison with the one
            // delivered to the listener.
            final String token = FirebaseInstanceId.getInstance().getToken();

            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(BaseRootActivity.this, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String newToken = instanceIdResult.getToken();
                            LogHelper.logInfo("push_token2 : " + newToken + "\n token :" + token);
                            PrefUtil.putString(BaseRootActivity.this, "PUSH_TOKEN", newToken);
                            //버전과 앱 ID와 토큰 정보를 서버로 전송하는 부분
                            IntentKeys.appName = ((AppEnvironment) getApplicationContext()).appInfo.getAppName();
                            ServerApi.setGcmToken(getApplicationContext(), user_no, IntentKeys.appName, newToken, version + "", device_id);
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 푸시 알람 스케쥴 등록
     */
    public void initAlarm() {
        AlarmScheduler alarmScheduler = new AlarmScheduler(this);
        String alarmType = PrefUtil.getString(this, "MEM_ALARM_PUSH_TYPE");
        // A missing alarm type is scheduled as an empty string rather than null.
        alarmScheduler.type = alarmType == null ? "" : alarmType;
        alarmScheduler.scheduleMeetAlarms();
    }

    /**
     * 노티 삭제
     * 
     * @param id
     */
    public void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * 노티피케이션 설정값 가져오는 api
     */
    public void getNotificationConfig() {

        // Built with the no-argument constructor, so it binds to the calling thread's looper; the
        // method must be called from a thread with a looper, such as the main thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Gson gson = new Gson();
                // Parses msg.obj through toString, so the result may arrive as a JSONObject or as
                // raw text.
                NotificationTypeConfigResponse result = gson.fromJson(msg.obj.toString(), NotificationTypeConfigResponse.class);
                NotificationData.getInstance().setNotificationTypeConfigResponse(result);
                // the meeting alarms go off at the hours this config gives
                if (user_no > 0) {
                    initAlarm();
                }
            }
        };

        ApiRequest apiRequest = new ApiRequest(this);
        apiRequest.progressShow = false;
        apiRequest.resultHandler = handler;
        // No error handler is set and progress is hidden, so a failed request produces no callback
        // here.
        apiRequest.request("get.push.type");
    }

    public void loadMyHomeApi(final Handler handler) {
        // The same handler receives both the result and the error callbacks, as in most forwarding
        // methods below.
        ServerApi.requestMyHome(this, handler, handler, user_no, false);
    }

    public void own_profile(final Handler handler, boolean progress) {
        ServerApi.requestOwnProfile(this, handler, handler, user_no, progress);
    }

    /**
     * 28.동행축제 개최하기
     * 
     * @param handler
     * @param title
     * @param content
     * @param place_txt
     * @param topic_type
     */
    public void dongchin_add(Handler handler, String title, String content, String place_txt, String topic_type, boolean progress) {
        // The server call takes topic type and place before title and content, which is a
        // different order from this method's parameters.
        ServerApi.addDongchinTopic(this, handler, handler, user_no, topic_type, place_txt, title, content, progress);
    }

    /**
     * Starts the rotation 500 ms after the call and, each time it ends, restarts it 10 seconds
     * later, so it repeats for as long as the posted runnables run. A null view does nothing.
     */
    public void initAnim(final View view) {
        if (view != null) {
            final Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_video);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            view.startAnimation(rotateAnimation);
                        }
                    }, 10000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    view.startAnimation(rotateAnimation);
                }
            }, 500);
        }
    }

    /**
     * 갤러리에서 사진을 선택한다.
     */
    public void pickImages() {
        // The chooser is started with request code 0, so the selected picture comes back through
        // onActivityResult with that code.
        Intent targetedIntent = new Intent();
        targetedIntent.setAction(Intent.ACTION_PICK);
        targetedIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        targetedIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(targetedIntent, "Select Picture"), 0);
    }

    public void beginCrop(String path, boolean isTransparency) {
        Uri source = Uri.fromFile(new File(path));
        // A private "picture" folder under the app files directory is created when missing, so the
        // crop library always has a place to write.
        File copyFile = new File(getFilesDir(), "picture");
        if (!copyFile.exists()) {
            copyFile.mkdirs();
        }

        // The current time in milliseconds makes each destination file name distinct, so a new
        // crop does not overwrite an earlier one.
        Uri destination = Uri.fromFile(new File(copyFile, "tonighthero" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        // The aspect ratio comes from IntentKeys, and the crop result returns through this
        // activity's onActivityResult.
        Crop.of(source, destination).withAspect(IntentKeys.imageWidth, IntentKeys.imageHeight).start(this);
    }

    /**
     * The first argument is compared against result codes, so the caller passes the crop result
     * code. On success it shows the cropped image in AddPhotoDialog; confirming records the photo
     * events and uploads the dialog's bitmap as "mphoto.add", and a successful upload loads the
     * cropped file into imageView with the handler. A crop error shows its message as a toast.
     */
    public void uploadJoinImg(int requestCode, Intent result, final Handler handler, final ImageView imageView) {

        if (requestCode == Activity.RESULT_OK) {

            strCropPath = Crop.getOutput(result).getPath();

            final AddPhotoDialog addPhotoDialog = new AddPhotoDialog(this, strCropPath, false, requestManager);
            addPhotoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (addPhotoDialog.isOk()) {

                        // These events are recorded when the user confirms, before the upload
                        // result is known, unlike in updateMyprofileImg where they follow a
                        // successful upload.
                        retentionInApp("photo_add_complet", null);

                        firstTimeExperience("photo_add_complet");

                        ImageRetrofit imageRetrofit = new ImageRetrofit(BaseRootActivity.this);
                        imageRetrofit.setOnListener(new ImageRetrofit.UploadListener() {

                            @Override
                            public void onSuccess() {
                                try {

                                    GlideLoadImageController.loadRequestBitmapExtractImage(BaseRootActivity.this, requestManager, strCropPath, -1, imageView, handler);

                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable tr) {

                            }
                        });
                        imageRetrofit.upload("mphoto.add", user_no + "", "", "", addPhotoDialog.bitmap);
                    }
                }
            });
            addPhotoDialog.show();
        } else if (requestCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes a confirmed crop to one of four uploads by api and status; api must be non-null. For
     * "mphoto" the handler gets what 0 with the crop path when status is "N" (upload tagged
     * realtime_meet), otherwise what 1 with the path. For any other api it uploads "photo.add"
     * with the typed subject and sends what 2 for status "N" or what 3 otherwise, with no path.
     * Upload failures send nothing to the handler.
     */
    public void updateMyprofileImg(int requestCode, Intent result, final String api, final String status, final Handler handler) {

        if (requestCode == Activity.RESULT_OK) {
            strCropPath = Crop.getOutput(result).getPath();

            // The dialog's third argument is true for every api other than "mphoto"; those uploads
            // read the subject text from the dialog.
            final AddPhotoDialog addPhotoDialog = new AddPhotoDialog(this, strCropPath, !api.equals("mphoto"), requestManager);
            addPhotoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (addPhotoDialog.isOk()) {
                        if (api.equals("mphoto")) {

                            if (status != null && status.equals("N")) {
                                ImageRetrofit imageRetrofit = new ImageRetrofit(BaseRootActivity.this);
                                imageRetrofit.setOnListener(new ImageRetrofit.UploadListener() {

                                    @Override
                                    public void onSuccess() {

                                        retentionInApp("photo_add_complet", null);

                                        firstTimeExperience("photo_add_complet");

                                        Message message = new Message();
                                        message.what = 0;
                                        message.obj = strCropPath;
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    public void onError(Throwable tr) {
                                        tr.printStackTrace();
                                    }
                                });
                                imageRetrofit.upload("mphoto.add", user_no + "", "realtime_meet", "", addPhotoDialog.bitmap);

                            } else {
                                ImageRetrofit imageRetrofit = new ImageRetrofit(BaseRootActivity.this);
                                imageRetrofit.setOnListener(new ImageRetrofit.UploadListener() {

                                    @Override
                                    public void onSuccess() {

                                        retentionInApp("photo_add_complet", null);

                                        firstTimeExperience("photo_add_complet");

                                        Message message = new Message();
                                        message.what = 1;
                                        message.obj = strCropPath;
                                        handler.sendMessage(message);

                                    }

                                    @Override
                                    public void onError(Throwable tr) {

                                    }
                                });
                                imageRetrofit.upload("mphoto.add", user_no + "", "", "", addPhotoDialog.bitmap);
                            }

                        } else {
                            String inputSubject = "";
                            try {
                                // If reading the subject field throws, the upload goes ahead with
                                // an empty subject.
                                inputSubject = addPhotoDialog.subjectEdit.getText().toString();
                            } catch (Exception e) {
                            }

                            if (status != null && status.equals("N")) {
                                ImageRetrofit imageRetrofit = new ImageRetrofit(BaseRootActivity.this);
                                imageRetrofit.setOnListener(new ImageRetrofit.UploadListener() {

                                    @Override
                                    public void onSuccess() {

                                        retentionInApp("photo_add_complet", null);

                                        firstTimeExperience("photo_add_complet");

                                        Message message = new Message();
                                        message.what = 2;
                                        handler.sendMessage(message);

                                    }

                                    @Override
                                    public void onError(Throwable tr) {

                                    }
                                });
                                imageRetrofit.upload("photo.add", user_no + "", "realtime_meet", inputSubject, addPhotoDialog.bitmap);
                            } else {
                                ImageRetrofit imageRetrofit = new ImageRetrofit(BaseRootActivity.this);
                                imageRetrofit.setOnListener(new ImageRetrofit.UploadListener() {

                                    @Override
                                    public void onSuccess() {

                                        retentionInApp("photo_add_complet", null);

                                        firstTimeExperience("photo_add_complet");

                                        Message message = new Message();
                                        message.what = 3;
                                        handler.sendMessage(message);

                                    }

                                    @Override
                                    public void onError(Throwable tr) {

                                    }
                                });
                                imageRetrofit.upload("photo.add", user_no + "", "", inputSubject, addPhotoDialog.bitmap);
                            }

                        }

                    }
                }
            });
            addPhotoDialog.show();
        } else if (requestCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes every non-digit character from str and puts the rest into phoneTxt, so "(12) 3-4"
     * becomes "1234". str must be non-null; with a null EditText the result is computed and
     * discarded.
     */
    public void abstrackNumber(EditText phoneTxt, String str) {
        Pattern pattern = Pattern.compile("([^\\d])");
        Matcher matcher = pattern.matcher(str);

        StringBuffer buffer = new StringBuffer();

        while (matcher.find()) {
            matcher.appendReplacement(buffer, "");
        }

        matcher.appendTail(buffer);

        if (phoneTxt != null) {
            phoneTxt.setText(buffer.toString());
        }
    }

    /**
     * 키패드 보이도록 하는 부분
     * 
     * @param editText
     */
    public void showSoftInput(final EditText editText) {
        // Posting defers the keyboard request until the current message has finished, so a view
        // that was just added or focused in the same pass is in place when the request runs.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        });
    }

    /**
     * 메세지 동의 자동 설정
     * 
     * @param str
     * @param handler
     */
    public void setAutoMsgAgree(String str, Handler handler) {
        // The agreement event is sent only for "Y", but the server update is sent for any value,
        // null included.
        if (str != null && str.equals("Y")) {
            requestEventStatsManager.sendAutoMsgAgreeEvent();
        }

        ServerApi.setMsgAutoAgree(this, handler, handler, user_no, str, false);
    }

    /**
     * 랜딩페이지 갖고오기
     * 
     * @param handler
     */
    public void loadStartUrl(Handler handler) {
        ServerApi.requestLandPage(this, handler, handler, user_no, false);
    }

    /**
     * 회원가입 휴대폰 인증받기
     * 
     * @param handler
     * @param mobile
     * @param ssn1
     * @param ssn2
     * @param gen
     */
    public void sendAuthMobile(Handler handler, String mobile, String ssn1, String ssn2, String gen, boolean progress) {
        ServerApi.sendMobileAuth(this, handler, handler, mobile, ssn1, ssn2, gen, progress);
    }

    /**
     * 회원가입 휴대폰 인증받기
     * 
     * @param handler
     * @param user_no
     * @param rand_num
     * @param gen
     * @param nick_name
     */
    public void sendAuthMobileConfirm(Handler handler, Integer user_no, String rand_num, String gen, String nick_name, boolean progress) {
        // The user_no parameter shadows the field, so the number sent here is the caller's
        // argument, not the stored member.
        ServerApi.sendMobileAuthConfirm(this, handler, handler, user_no, rand_num, gen, nick_name, progress);
    }

    /**
     * 결제하기창 오픈
     * 
     * @param mIntentData
     * @param dstNo
     * @param dstTitle
     * @param itemCode
     */
    public void viewPayment(Context mIntentData, boolean dstNo, boolean dstTitle, String itemCode, int kind) {
        // The first argument is used as a Context, not as intent data.
        MembershipPaymentHelper.showPurchaseDialog(mIntentData, dstNo, dstTitle, itemCode, kind);
    }

    /**
     * 일대일 대화
     * 
     * @param user_no
     * @param dst_no
     * @param gen
     */
    public void addFriend(int user_no, int dst_no, boolean gen, boolean dstGen, Handler handler) {
        MemberActionHelper.startMemberFlow(this, user_no, dst_no, gen, dstGen, handler);
    }

    public void addFriend(MemberInstance dstData, Handler handler) {
        // Both gender flags are true only for "M"; user_gen and the other member's gender must be
        // non-null.
        MemberActionHelper.startMemberFlow(this, user_no, dstData.getDst_no(), user_gen.equals("M"), dstData.getDst_gen().equals("M"), handler);
    }

    /**
     * 1.상대회원 프로필 보기
     * 
     * @param handler
     * @param memberInstance
     */
    public void dst_profile(Handler handler, MemberInstance memberInstance, String mem_inactive_type, boolean progress) {
        // Returns without a request when no member is signed in (null or -1).
        Integer mem_no = user_no;
        Integer dst_no = memberInstance.getDst_no();
        if (mem_no == null || mem_no == -1) {
            return;
        }

        ApiRequest apiRequest = new ApiRequest(this);
        apiRequest.progressShow = progress;
        apiRequest.addParam("mem_no", String.valueOf(mem_no));
        apiRequest.addParam("dst_no", String.valueOf(dst_no));
        // The inactive type is sent only when it is non-empty, so the one-argument-shorter
        // overload omits it for active members.
        if (mem_inactive_type != null && mem_inactive_type.length() > 0) {
            apiRequest.addParam("inactive_type", mem_inactive_type);
        }        
        apiRequest.addParam("device_id", DeviceInfo.getDeviceId(this));
        // A null handler still sends the request, just without result or error callbacks.
        if (handler != null) {
            apiRequest.resultHandler = handler;
        }
        if (handler != null) {
            apiRequest.errorHandler = handler;
        }
        apiRequest.request("dst.profile");
    }

    public void dst_profile(Handler handler, MemberInstance memberInstance, boolean progress) {

        String mem_inactive_type = null;

        // The stored inactive type is passed only while the dormancy or leave flag is set;
        // otherwise null is passed and the parameter is left out.
        if (isCheckDiapauseOrLeave()) {
            mem_inactive_type = PrefUtil.getString(this, "MEM_INACTIVE_TYPE");
        }

        dst_profile(handler, memberInstance, mem_inactive_type, progress);
    }

    /**
     * 1.상대회원 사진 정보 갖고오기
     * 
     * @param handler
     * @param memberInstance
     * @param page
     */
    public void photo_list2(Handler handler, MemberInstance memberInstance, int page) {
        // Requests pages of 10 photos without a progress dialog; the overload below lets the
        // caller choose the progress dialog.
        ServerApi.requestPhotoList(this, handler, handler, memberInstance.getDst_no(), 10, page, false);
    }

    public void photo_list2(Handler handler, MemberInstance memberInstance, int page, boolean progress) {
        ServerApi.requestPhotoList(this, handler, handler, memberInstance.getDst_no(), 10, page, progress);
    }

    /**
     * 29-1.사진 코멘트 달기
     * 
     * @param handler
     * @param photo_no
     * @param reply_txt
     */
    public void set_photo_reply(Handler handler, int photo_no, String reply_txt) {
        ServerApi.setPhotoReply(this, handler, handler, photo_no, user_no, reply_txt);
    }

    public void member_leave(final Handler handler, int type_no, String call_no, String rand_num, String content) {

        Integer mem_no = user_no;
        String member_leave_num = String.valueOf(type_no);
        if (mem_no == null || mem_no == -1) {
            return;
        }
        ApiRequest apiRequest = new ApiRequest(this);
        apiRequest.progressShow = true;
        // Takes the host name up to its first dot and sets blocking to false when that first label
        // contains "dev", true otherwise: a first label "dev2" gives false, "api" gives true. The
        // host must contain a dot for the substring call to work.
        apiRequest.blockInfinityProgress = (ServerApi.getServerHost(this).substring(0, ServerApi.getServerHost(this).indexOf("."))).indexOf("dev") != -1 ? false : true;
        apiRequest.addParam("mem_no", String.valueOf(mem_no));
        apiRequest.addParam("type_no", member_leave_num);
        apiRequest.addParam("mem_mobile", call_no);
        apiRequest.addParam("rand_num", rand_num);
        apiRequest.addParam("exit_reason", content);
        apiRequest.addParam("device_id", DeviceInfo.getDeviceId(this));
        if (handler != null) {
            apiRequest.resultHandler = handler;
        }
        if (handler != null) {
            apiRequest.errorHandler = handler;
        }
        apiRequest.request("member.leave");

    }

    /**
     * Sends the signed-in member, the other member and the spam flag; nothing is sent while
     * user_no is null or -1.
     */
    public void reject_member(final Handler handler, int dst_no, String yn_spam) {

        Integer mem_no = user_no;
        String dst_no_num = String.valueOf(dst_no);
        if (mem_no == null || mem_no == -1) {
            return;
        }
        ApiRequest apiRequest = new ApiRequest(this);
        apiRequest.progressShow = true;
        apiRequest.addParam("mem_no", String.valueOf(mem_no));
        apiRequest.addParam("dst_no", dst_no_num);
        apiRequest.addParam("device_id", DeviceInfo.getDeviceId(this));
        apiRequest.addParam("yn_spam", yn_spam);
        if (handler != null) {
            apiRequest.resultHandler = handler;
        }
        if (handler != null) {
            apiRequest.errorHandler = handler;
        }
        apiRequest.request("reject.member");

    }

    /**
     * 이상형 거절 설문 조사
     */
    public void reject_member_new(final Handler handler, String dst_no, String yn_spam) {

        Integer mem_no = user_no;
        // String.valueOf on a null String gives the text "null", so a null dst_no or yn_spam is
        // sent as that word instead of being omitted.
        String dst_no_num = String.valueOf(dst_no);
        if (mem_no == null || mem_no == -1) {
            return;
        }

        ApiRequest apiRequest = new ApiRequest(this);
        apiRequest.progressShow = true;
        apiRequest.addParam("mem_no", String.valueOf(mem_no));
        apiRequest.addParam("dst_no", String.valueOf(dst_no_num));
        apiRequest.addParam("yn_spam", String.valueOf(yn_spam));
        apiRequest.addParam("device_id", DeviceInfo.getDeviceId(this));
        if (handler != null) {
            apiRequest.resultHandler = handler;
        }
        if (handler != null) {
            apiRequest.errorHandler = handler;
        }
        apiRequest.request("reject.member.new");
    }

    /**
     * 휴면회원처리하기
     * 
     * @param handler
     * @param mem_no
     * @param inactive_type
     */
    public void set_member_inactive(Handler handler, Integer mem_no, Integer inactive_type, String card_name, String card_no, String card_cvc, boolean progress) {
        ServerApi.setMemberInactive(this, handler, handler, mem_no, inactive_type, card_name, card_no, card_cvc, progress);
    }

    /**
     * 휴면회원 해제하기
     * 
     * @param handler
     * @param inactive_type
     * @param user_phone_num
     */
    public void return_member_inactive(Handler handler, Integer mem_no, String inactive_type, String user_phone_num, boolean progress) {
        // Called by the confirm dialogs in diapauseOrLeaveStatus with type "D" for dormancy and
        // "E" for leave.
        ServerApi.returnMemberInactive(this, handler, handler, mem_no, inactive_type, user_phone_num, progress);
    }

    /**
     * 휴면로그인 하기
     */
    public void inactive_login(Handler handler, Integer mem_no, String mobile, String cvc, String accs_level, boolean progress) {
        ServerApi.requestInactiveLogin(this, handler, handler, mem_no, mobile, cvc, accs_level, progress);
    }

    public void saveUserData(UserData userData, String mem_nick, int join_type) {
        // The store is updated even with null, while the preferences and fields below change only
        // for a non-null userData.
        UserStore.getInstance().setUserData(userData);

        if (userData != null) {

            PrefUtil.putString(this, "MEM_INACTIVE_TYPE", userData.getInactive_type());
            PrefUtil.putString(this, "MEM_ID", userData.getMem_id());
            PrefUtil.putString(this, "MEM_GEN", userData.getMem_gen());
            PrefUtil.putString(this, "MEM_BIRTH", userData.getMem_birthdate());
            PrefUtil.putString(this, "MEM_SAVE_PHONE_NUM", userData.getMem_mobile()); // 회원가입시 번호
            PrefUtil.putInt(this, "MEM_NO", userData.getMem_no());
            PrefUtil.putInt(this, "MEM_TYPE", userData.getMem_type());

            // Join type 1 turns on the introduction dialog for goStepIntroduceUser and marks the
            // tutorial as not done; a nickname is stored only when non-empty, so an empty one
            // keeps the earlier value.
            if (join_type == 1) {
                PrefUtil.putBoolean(this, "join_man_status", true);

                if (mem_nick != null && mem_nick.length() > 0) {
                    PrefUtil.putString(this, "MEM_NICK", mem_nick);
                }
                PrefUtil.putBoolean(this, "is_tutorial_status", false);
            }

            // The fields are reloaded from the preferences just written; mem_type is not among
            // them and is refreshed by the next getUserInfo.
            this.user_gen = PrefUtil.getString(this, "MEM_GEN");
            this.id = PrefUtil.getString(this, "MEM_ID");
            this.user_no = PrefUtil.getInt(this, "MEM_NO");
            this.user_phone_num = PrefUtil.getString(this, "MEM_SAVE_PHONE_NUM");
            this.mem_inactive_type = PrefUtil.getString(this, "MEM_INACTIVE_TYPE");
        }
    }

    /**
     * Stores diapause_ok "Y" only for type "D" and leave_ok "Y" only for type "E", clearing the
     * other flag, so an "E" login gives leave_ok "Y", diapause_ok null and message 1. Type "D"
     * with diapause_auth_ok true (the default) opens dormancy step 04 when the member has an id,
     * otherwise step 03, then sends 0; "D" without that flag sends 1; any other type sends 2.
     * userData must be non-null.
     */
    public void loginDiapuaseStatus(Handler handler, UserData userData, boolean isAutoLogin) {
        PrefUtil.putString(this, "diapause_ok", userData.getInactive_type() != null && userData.getInactive_type().equals("D") ? "Y" : null);
        PrefUtil.putString(this, "leave_ok", userData.getInactive_type() != null && userData.getInactive_type().equals("E") ? "Y" : null);

        // 휴면로그인체크
        if (userData.getInactive_type() != null && userData.getInactive_type().equals("D")) {
            boolean mem_auth = PrefUtil.getBooleanDefaultTrue(BaseRootActivity.this, "diapause_auth_ok");
            if (mem_auth) {
                LogHelper.log("한번만");
                firstTimeExperience("try_diapause_d_auth");

                if (userData.getMem_id() != null && userData.getMem_id().length() > 0) {
                    nextActionPageController.goDiapause04(isAutoLogin);
                } else {
                    nextActionPageController.goDiapause03(isAutoLogin);
                }
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }

        } else if (userData.getInactive_type() != null && userData.getInactive_type().equals("E")) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Same as the three-argument form, but the flags are written before the device check, and when
     * the response carries device_chk the handler receives no message at all.
     */
    public void loginDiapuaseStatus(Handler handler, UserData userData, JSONObject jsonObject, int finish, boolean isAutoLogin) {
        PrefUtil.putString(this, "diapause_ok", userData.getInactive_type() != null && userData.getInactive_type().equals("D") ? "Y" : null);
        PrefUtil.putString(this, "leave_ok", userData.getInactive_type() != null && userData.getInactive_type().equals("E") ? "Y" : null);

        // 휴면로그인체크
        if (requestSusPiciousUserCheck(jsonObject, finish, userData, isAutoLogin)) {
            if (userData.getInactive_type() != null && userData.getInactive_type().equals("D")) {
                boolean mem_auth = PrefUtil.getBooleanDefaultTrue(BaseRootActivity.this, "diapause_auth_ok");
                if (mem_auth) {
                    LogHelper.log("한번만");
                    firstTimeExperience("try_diapause_d_auth");
                    if (userData.getMem_id() != null && userData.getMem_id().length() > 0) {
                        nextActionPageController.goDiapause04(isAutoLogin);
                    } else {
                        nextActionPageController.goDiapause03(isAutoLogin);
                    }
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }

            } else if (userData.getInactive_type() != null && userData.getInactive_type().equals("E")) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Same as the previous form, passing the request page and push flag through to the device
     * check.
     */
    public void loginDiapuaseStatus(Handler handler, UserData userData, JSONObject jsonObject, int finish, final int requestPageCode, final boolean isPush,
            boolean isAutoLogin) {
        PrefUtil.putString(this, "diapause_ok", userData.getInactive_type() != null && userData.getInactive_type().equals("D") ? "Y" : null);
        PrefUtil.putString(this, "leave_ok", userData.getInactive_type() != null && userData.getInactive_type().equals("E") ? "Y" : null);

        // 휴면로그인체크
        if (requestSusPiciousUserCheck(jsonObject, finish, requestPageCode, isPush, userData, isAutoLogin)) {
            if (userData.getInactive_type() != null && userData.getInactive_type().equals("D")) {
                boolean mem_auth = PrefUtil.getBooleanDefaultTrue(BaseRootActivity.this, "diapause_auth_ok");
                if (mem_auth) {
                    LogHelper.log("한번만");
                    firstTimeExperience("try_diapause_d_auth");
                    if (userData.getMem_id() != null && userData.getMem_id().length() > 0) {
                        nextActionPageController.goDiapause04(isAutoLogin);
                    } else {
                        nextActionPageController.goDiapause03(isAutoLogin);
                    }
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }

            } else if (userData.getInactive_type() != null && userData.getInactive_type().equals("E")) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Decides whether the other member already received a greeting (list 1) or a meeting request
     * (list 2) by comparing dst_no with the numbers stored by getMyStyle; both list preferences
     * must be non-null and every entry numeric. A list without commas is compared as a single
     * number and an empty list matches nothing.
     */
    public void checkStatusVisibilityGrade(MemberInstance memberInstance, Handler handler) {
        String[] cntArray = null, cntArray2 = null;
        int mystyle_cnt = PrefUtil.getInt(BaseRootActivity.this, "my_style_cnt");  // 이상형 현재 선택 횟수
        int mystyle_max_cnt = PrefUtil.getInt(BaseRootActivity.this, "my_style_max_cnt");  // 이상형 선택 최대 가능 횟수

        String strMyStyle = PrefUtil.getString(BaseRootActivity.this, "my_style_list1");
        String strMyStyle2 = PrefUtil.getString(BaseRootActivity.this, "my_style_list2");

        if (strMyStyle.indexOf(",") != -1) {
            cntArray = strMyStyle.split(",");
        }
        if (strMyStyle2.indexOf(",") != -1) {
            cntArray2 = strMyStyle2.split(",");
        }
        isClickGreating = false;
        // 회원번호로 구분하기
        if (cntArray != null && cntArray.length > 0) {
            for (int i = 0; i < cntArray.length; i++) {
                if (Integer.parseInt(cntArray[i]) == memberInstance.getDst_no()) {
                    isClickGreating = true;
                    break;
                }
            }
        } else if (cntArray == null && strMyStyle != null && strMyStyle.length() > 0) {
            if (Integer.parseInt(strMyStyle) == memberInstance.getDst_no()) {
                isClickGreating = true;
            }
        }
        //만남신청 체크
        isClickMeetingReq = false;
        if (cntArray2 != null && cntArray2.length > 0) {
            for (int i = 0; i < cntArray2.length; i++) {
                if (Integer.parseInt(cntArray2[i]) == memberInstance.getDst_no()) {
                    isClickMeetingReq = true;
                    break;
                }
            }
        } else if (cntArray2 == null && strMyStyle2 != null && strMyStyle2.length() > 0) {
            if (Integer.parseInt(strMyStyle2) == memberInstance.getDst_no()) {
                isClickMeetingReq = true;
            }
        }
        LogHelper.logInfo("cnt : " + mystyle_cnt + "," + mystyle_max_cnt + ",isClickMeetingReq :" + isClickMeetingReq + ",isClickGreating :" + isClickGreating);

        handler.sendEmptyMessage(1);
        // The limit test comes first: count 5 with maximum 5 sends 0 whatever the lists hold;
        // count 2 with maximum 5 sends 1 when the member is in exactly one list and 0 when in
        // both; under the limit and in neither list, none of these branches sends a message.
        if (mystyle_cnt >= mystyle_max_cnt) {
            handler.sendEmptyMessage(0);
        } else if (mystyle_cnt < mystyle_max_cnt && isClickGreating && !isClickMeetingReq) {
            //case 2. 인사하기 클릭 시 인사화면
            handler.sendEmptyMessage(1);
        } else if (mystyle_cnt < mystyle_max_cnt && !isClickGreating && isClickMeetingReq) {
            //case 3. 만남신청 클릭 시 1:1대화 화면
            handler.sendEmptyMessage(1);
        } else if (mystyle_cnt < mystyle_max_cnt && isClickGreating && isClickMeetingReq) {
            handler.sendEmptyMessage(0);
        }
    }

    public void changeUIGreeting(Handler handler, MemberInstance memberInstance, View button, String type) {
        // "D" clears the dormancy flag and any other value clears the leave flag; both clear the
        // stored inactive type, but the mem_inactive_type field keeps its value until the next
        // getUserInfo. type must be non-null.
        if (type.equals("D")) {
            PrefUtil.putString(this, "diapause_ok", null);
            PrefUtil.putString(this, "MEM_INACTIVE_TYPE", null);

            retentionInApp("diapause_cancel_view_cancel_complet", null);

            firstTimeExperience("diapause_cancel_complet");

        } else {
            PrefUtil.putString(this, "leave_ok", null);
            PrefUtil.putString(this, "MEM_INACTIVE_TYPE", null);

            retentionInApp("leave_cancel_complet", null);

            firstTimeExperience("leave_cancel_complet");
        }

        // Only type-1 male members get the visibility check; for everyone else the button is
        // hidden.
        if (mem_type == 1 && user_gen != null && user_gen.equals("M")) {
            checkStatusVisibilityGrade(memberInstance, handler);
        } else {
            button.setVisibility(View.GONE);
        }

        // Refreshes an open profile screen so it reflects the member's changed status.
        if (MemberProfileActivity.getInstance() != null) {
            MemberProfileActivity.getInstance().loadProfile();
        }

    }

    public void clickBack() {
        // Overrides the transition of the activity change just requested, so it belongs right
        // after finish or startActivity.
        overridePendingTransition(0, R.anim.disappear_to_right);
    }

    public void clickClose() {
        overridePendingTransition(0, R.anim.abc_slide_out_bottom);
    }

    public void clearAllNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    public boolean isUserNo() {
        // A non-positive number opens the login screen and returns false, so callers can stop
        // their action.
        if (user_no > 0) {
            return true;
        } else {
            nextActionPageController.goLogin();
            return false;
        }
    }

    public void errorDialog(Message msg) {
        // msg.obj must be a JSONObject; a different type throws and is caught below, showing
        // nothing.
        JSONObject jsonObj = (JSONObject) msg.obj;

        try {
            if (!jsonObj.isNull("errmsg")) {
                if (!jsonObj.getString("errmsg").equals("")) {
                    CommonAlertDialog loginDialog = new CommonAlertDialog(this, false, false);
                    loginDialog.setContent(jsonObj.getString("errmsg"));

                    // The dialog is not shown while the activity is finishing.
                    if (!isFinishing()) {
                        loginDialog.show();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void errorDialog(String errmsg) {
        try {
            // Null or empty messages show nothing.
            if (errmsg != null && errmsg.length() > 0) {
                CommonAlertDialog loginDialog = new CommonAlertDialog(this, false, false);
                loginDialog.setContent(errmsg);

                if (!isFinishing()) {
                    loginDialog.show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result handler for ending dormancy: a true result clears the dormancy flag and stored
     * inactive type, refreshes mem_inactive_type and records the cancel events; a false result
     * shows the server's errmsg. It is created during construction, so it uses the looper of the
     * thread that builds the activity.
     */
    public Handler httpDiapauseResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = (JSONObject) msg.obj;
            try {
                if (jsonObject.getBoolean("result")) {
                    PrefUtil.putString(BaseRootActivity.this, "diapause_ok", null);
                    PrefUtil.putString(BaseRootActivity.this, "MEM_INACTIVE_TYPE", null);
                    mem_inactive_type = PrefUtil.getString(BaseRootActivity.this, "MEM_INACTIVE_TYPE");

                    retentionInApp("diapause_cancel_view_cancel_complet", null);

                    firstTimeExperience("diapause_cancel_complet");

                } else {
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * Same handling as httpDiapauseResult for ending a leave request, clearing leave_ok instead.
     */
    public Handler httpLeaveResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = (JSONObject) msg.obj;
            try {
                if (jsonObject.getBoolean("result")) {
                    PrefUtil.putString(BaseRootActivity.this, "leave_ok", null);
                    PrefUtil.putString(BaseRootActivity.this, "MEM_INACTIVE_TYPE", null);
                    mem_inactive_type = PrefUtil.getString(BaseRootActivity.this, "MEM_INACTIVE_TYPE");

                    retentionInApp("leave_cancel_complet", null);

                    firstTimeExperience("leave_cancel_complet");

                } else {
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * The group meeting dialog last built by getGroupMeetingDialog; both meeting methods cancel it
     * first when it is still showing, so two never stack.
     */
    public MeetingAlertDialog mMeetingAlertDialog;

    public void clearLandingPage() {
        isLandingPage = false;
        isShowTutorialSearchMember = false;
        LogHelper.logWarning("clearLandingPage");
    }

    public void requestPushEvent(int screenEventCode) {
        requestBaseEventPush(screenEventCode);
    }

    /**
     * Empty here, so requestPushEvent and pushEvent have an effect only in a class that overrides
     * this method.
     */
    public void requestBaseEventPush(int screenEventCode) {

    }

    /**
     * 푸시/알람 진입 경로에 따라 이벤트 요청
     * 
     * @param code
     * @param pushCode
     */
    public void pushEvent(int code, final String pushCode) {

        // For "push", code 0 maps to event 4, 1 to 2 and 2 to 3, and any other code sends nothing;
        // "alarm" maps to 6 and "push_list_pics" to 5; null or any other entry sends nothing.
        if (pushCode != null && pushCode.equals("push")) {

            switch (code) {

            case 0:
                requestPushEvent(4);
                break;

            case 1:
                requestPushEvent(2);
                break;

            case 2:
                requestPushEvent(3);
                break;
            }

        } else if (pushCode != null && pushCode.equals("alarm")) {
            requestPushEvent(6);
        } else if (pushCode != null && pushCode.equals("push_list_pics")) {
            requestPushEvent(5);
        }

    }

    /**
     * Reset to false 2 seconds after startTimer; setting it to true is left to the caller.
     */
    public boolean mIsBackKeyPressed = false;
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                mIsBackKeyPressed = false;
                break;
            }
        }
    };

    /**
     * 2 seconds pause
     */
    public void startTimer() {
        // Each call queues another reset without removing earlier ones, so after two quick calls
        // the flag goes false 2 seconds after the first call.
        mTimeHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * 그룹미팅 눌렀을 때 체크
     * 
     * @param is_meeting
     * @return
     */
    private boolean isGroupMeetingClick(boolean is_meeting) {
        // The counter is only read and reset here; at 5 or more the current time is recorded per
        // member as "year,month,day,hour,min,second" with Calendar's zero-based month, the counter
        // returns to 0 and false is returned; below 5 the argument comes back unchanged.
        int clickCnt = PrefUtil.getInt(this, "MEM_MEETING_POP_CLICK_CNT");
        if (clickCnt >= 5) {
            // 5번 연속 클릭 시 현재 시간 기록
            Calendar date = Calendar.getInstance();
            int year = date.get(Calendar.YEAR);
            int month = (date.get(Calendar.MONTH));
            int day = date.get(Calendar.DAY_OF_MONTH);
            int hour = date.get(Calendar.HOUR_OF_DAY);
            int min = date.get(Calendar.MINUTE);
            int second = date.get(Calendar.SECOND);
            // 그룹미팅 연속 클릭 시간 기록
            PrefUtil.putString(this, "MEM_GROUP_MEETING_TIME_" + user_no, year + "," + month + "," + day + "," + hour + "," + min + "," + second);
            PrefUtil.putInt(this, "MEM_MEETING_POP_CLICK_CNT", 0);
            is_meeting = false;
        }

        return is_meeting;
    }

    /**
     * 그룹미팅 다음날 지났는지 체크
     * 
     * @param is_meeting
     * @return
     */
    private boolean isGroupMeetingTodayOpen(boolean is_meeting) {
        Calendar date = Calendar.getInstance();
        boolean is_today = false;
        // 그룹미팅 연속 클릭 시간 가져오기
        String timepref = PrefUtil.getString(this, "MEM_GROUP_MEETING_TIME_" + user_no);

        // Without a recorded time the result is false.
        if (timepref != null) {
            String[] time = timepref.split(",");

            Calendar meetingTime = Calendar.getInstance();
            // The stored month is zero-based like Calendar.set expects, so the date round-trips;
            // the time is fixed at 00:01:00 and one day is added. A time recorded on day 10
            // therefore blocks until 00:01 on day 11.
            meetingTime.set(Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer.parseInt(time[2]), 0, 1, 0);
            meetingTime.add(Calendar.DAY_OF_MONTH, 1);

            // Once past that cutoff the member's meeting flag is also cleared.
            if (date.after(meetingTime)) {
                is_today = false;
                if (PrefUtil.getBooleanDefaultTrue(this, "MEM_IS_MEETING")) {
                    PrefUtil.putBoolean(this, "MEM_IS_MEETING", false); // 그룹미팅 유저 체크
                }
            } else {
                is_today = true;

                // 미팅 푸시를 받고 활성화 될 경우
                if (!is_meeting) {
                    boolean isPush = PrefUtil.getBooleanDefaultTrue(this, "MEETING_IS_PUSH");
                    if (isPush) {
                        is_today = false;
                    }
                }
            }
        }

        return is_today;
    }

    public void getPushGroupMeetingDialog() {
        requestBaseEventPush(12);

        // Set before the checks so isGroupMeetingTodayOpen treats this entry as push-activated.
        PrefUtil.putBoolean(this, "MEETING_IS_PUSH", true); // 그룹미팅 푸시라면 true
        boolean is_meeting = PrefUtil.getBooleanDefaultTrue(this, "MEM_IS_MEETING"); // 그룹미팅 유저 체크

        if (mMeetingAlertDialog != null && mMeetingAlertDialog.isShowing())
            mMeetingAlertDialog.cancel();

        // Reads the recorded time before isGroupMeetingClick may overwrite it on the next line.
        boolean is_today = isGroupMeetingTodayOpen(is_meeting); // 그룹 미팅 다음날이 지났는지
        boolean is_click = isGroupMeetingClick(true); // 그룹미팅 연속클릭

        // Opens the meeting screen only for a signed-in member whose gender is not "M", who is not
        // already meeting, is not blocked for the day and is under the click limit; the push flag
        // is then reset.
        if (this.user_no != -1 && this.user_gen != null && !this.user_gen.equals("M") && !is_meeting && !is_today && is_click) {
            PrefUtil.putBoolean(this, "MEETING_IS_PUSH", false);
            nextActionPageController.goMeetingAlertActivity();
        }
    }

    public void getGroupMeetingDialog() {
        // Uses the same gates as getPushGroupMeetingDialog but shows the dialog in place, and
        // additionally skips it while the activity is finishing or the member is dormant or
        // leaving. MEETING_IS_PUSH is not set first, so the stored value decides the push
        // exemption.
        boolean is_meeting = PrefUtil.getBooleanDefaultTrue(this, "MEM_IS_MEETING"); // 그룹미팅 유저 체크

        if (mMeetingAlertDialog != null && mMeetingAlertDialog.isShowing())
            mMeetingAlertDialog.cancel();

        boolean is_today = isGroupMeetingTodayOpen(is_meeting); // 그룹 미팅 다음날이 지났는지
        boolean is_click = isGroupMeetingClick(true); // 그룹미팅 연속클릭

        if (this.user_no != -1 && this.user_gen != null && !this.user_gen.equals("M") && !is_meeting && !is_today && is_click) {
            PrefUtil.putBoolean(this, "MEETING_IS_PUSH", false);
            mMeetingAlertDialog = new MeetingAlertDialog(this, false, requestManager);
            if (!isFinishing() && !isCheckDiapauseOrLeave()) {
                mMeetingAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The send events are recorded only when the member confirms the dialog.
                        if (mMeetingAlertDialog.isOk) {
                            retentionInApp("group_meeting_send_ok_complet", null);

                            firstTimeExperience("group_meeting_send_ok_complet");
                        }
                    }
                });
                mMeetingAlertDialog.show();
            }
        }
    }

    public boolean isFlavorApp() {
        // Compares two fixed string literals, so the result never depends on runtime state; the
        // two analytics methods below forward only when it is true.
        return "tonighthero".equals("m4you");
    }

    public void firstTimeExperience(String event) {
        if (isFlavorApp()) {
            IgawAdbrixAnalyticsController.firstTimeExperience(event);
        }
    }

    public void retentionInApp(String event, String tag) {
        if (isFlavorApp()) {
            IgawAdbrixAnalyticsController.retentionInApp(event, tag);
        }
    }
}
