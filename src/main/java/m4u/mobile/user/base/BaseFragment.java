/*
 * Loads the member fields kept in preferences, builds an image loader, API requester, screen
 * navigator and next-page controller from the host activity, and offers thin wrappers over server
 * calls keyed by the cached member number. Lifecycle callbacks reload member fields on resume and
 * pause or resume image requests with the fragment. The dormant ("D") and withdrawn ("E") states
 * live in the diapause_ok and leave_ok preference flags. The login checks set those flags,
 * diapauseOrLeaveStatus asks the user to restore the account, and the two result handlers clear
 * them on success. Error responses that carry an errmsg are shown in a common alert dialog.
 */
package m4u.mobile.user.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;
import m4u.mobile.user.R;
import m4u.mobile.user.SuspiciousAuthActivity;
import m4u.mobile.user.controller.IgawAdbrixAnalyticsController;
import m4u.mobile.user.controller.NextActionPageController;
import m4u.mobile.user.controller.StatusBarStatusBehavior;
import m4u.mobile.user.controller.net.ApiRequester;
import m4u.mobile.user.controller.net.ScreenNavigator;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.UserData;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.MemberActionHelper;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.module.UserStore;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every wrapper reads user_no and getActivity(), so each one must run while the fragment is
 * attached and after onCreate has filled the member fields.
 */
public class BaseFragment extends Fragment {
    protected ApiRequester requestApiManager;
    public ScreenNavigator requestEventStatsManager;
    /**
     * Glide request manager bound to the host activity. It is paused in onPause, resumed in
     * onResume and destroyed in onDestroy.
     */
    public RequestManager requestManager;

    public NextActionPageController nextActionPageController;

    /**
     * Member number read from MEM_NO. isUserNo treats zero or negative as signed out, and
     * StackedActivity's reset stores -1 here.
     */
    public Integer user_no;
    public String user_gen;
    public Integer mem_type;
    /**
     * Cached inactive type. The result handlers re-read it from preferences right after clearing
     * the key, so it follows storage.
     */
    protected String mem_inactive_type;
    protected String id;
    protected String device_id;
    protected String user_phone_num;

    /**
     * Static and set in onCreateView, so it points at the last fragment of any subclass whose view
     * was created. It stays null until a view is first created.
     */
    public static BaseFragment _instance;

    /**
     * Result handler for the restore call sent with type "D" by diapauseOrLeaveStatus. On result
     * true it clears diapause_ok and the stored inactive type, so isCheckDiapauseOrLeave and
     * diapauseOrLeaveStatus stop treating the member as dormant, and it then sends two analytics
     * events. On any other result it shows the response's errmsg.
     */
    public Handler httpDiapauseResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a JSONObject. The cast is outside the try, so another type
            // propagates to the caller, while a null obj fails inside the try and is only printed.
            JSONObject json = (JSONObject) msg.obj;
            try {
                if (json.getBoolean("result")) {
                    PrefUtil.putString(getActivity(), "diapause_ok", null);
                    PrefUtil.putString(getActivity(), "MEM_INACTIVE_TYPE", null);
                    // Re-reads the key just set to null so the field matches storage.
                    mem_inactive_type = PrefUtil.getString(getActivity(), "MEM_INACTIVE_TYPE");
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
     * Same flow as httpDiapauseResult for the withdrawal restore sent with type "E". It clears
     * leave_ok instead of diapause_ok and sends its own event codes.
     */
    public Handler httpLeaveResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            try {
                if (json.getBoolean("result")) {
                    PrefUtil.putString(getActivity(), "leave_ok", null);
                    PrefUtil.putString(getActivity(), "MEM_INACTIVE_TYPE", null);
                    mem_inactive_type = PrefUtil.getString(getActivity(), "MEM_INACTIVE_TYPE");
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

    public static BaseFragment getInstance() {
        return _instance;
    }

    public NextActionPageController getNextActionPageController() {
        return nextActionPageController;
    }

    /**
     * Sets the status bar color and loads member fields before building the helpers. Each helper
     * takes getActivity(), so the fragment must already be attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarStatusBehavior.statusBarColor(getActivity());
        getUserInfo();
        requestManager = Glide.with(getActivity());
        requestEventStatsManager = new ScreenNavigator(getActivity());
        requestApiManager = new ApiRequester(getActivity());
        nextActionPageController = new NextActionPageController(
                getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Records this fragment as the shared instance. It rebuilds every helper with fresh member
        // fields, replacing those made in onCreate, and returns whatever the base Fragment
        // returns.
        _instance = this;
        getUserInfo();
        requestManager = Glide.with(getActivity());
        requestEventStatsManager = new ScreenNavigator(getActivity());
        requestApiManager = new ApiRequester(getActivity());
        nextActionPageController = new NextActionPageController(
                getActivity());

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new StringBuilder().append(getActivity().getClass().getName()).append("Fragment onDestory");
        // Releases the Glide requests tied to this fragment. This relies on requestManager having
        // been set in onCreate.
        requestManager.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads member fields so that stored changes, such as a login or a reset on another
        // screen, are seen when the fragment comes back.
        getUserInfo();
        new StringBuilder().append(getActivity().getClass().getName()).append("Fragment onResume");
        requestManager.resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        new StringBuilder().append(getActivity().getClass().getName()).append("Fragment onPause");
        requestManager.pauseRequests();
    }

    /**
     * Returns true only for a positive user_no. For zero or negative it opens login and returns
     * false; for example, the -1 stored by a reset goes to login.
     */
    public boolean isUserNo() {
        if (user_no <= 0) {
            nextActionPageController.goLogin();
            return false;
        } else {
            return true;
        }

    }

    /**
     * Copies member fields from preferences. device_id is read only once permission_check_complet
     * is "Y"; otherwise it keeps its earlier value, which is null at first.
     */
    private void getUserInfo() {
        user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
        user_no = PrefUtil.getInt(getActivity(), "MEM_NO");
        id = PrefUtil.getString(getActivity(), "MEM_ID");
        if (PrefUtil.getString(getActivity(), "permission_check_complet") != null
                && PrefUtil.getString(getActivity(), "permission_check_complet").equals("Y")) {
            device_id = DeviceInfo.getDeviceId(getActivity());
        }

        user_phone_num = PrefUtil.getString(getActivity(), "MEM_SAVE_PHONE_NUM");
        mem_type = PrefUtil.getInt(getActivity(), "MEM_TYPE");
        mem_inactive_type = PrefUtil.getString(getActivity(), "MEM_INACTIVE_TYPE");

    }

    /* Server API */

    // 사용자 데이터 저장
    public void saveUserData(UserData data,
                             String nick_name,
                             int join_type) {
        // The store receives data even when it is null. Preferences and fields are written only
        // for non-null data.
        UserStore.getInstance().setUserData(data);

        if (data != null) {
            PrefUtil.putString(getActivity(), "MEM_INACTIVE_TYPE", data.getInactive_type());
            PrefUtil.putString(getActivity(), "MEM_ID", data.getMem_id());
            PrefUtil.putString(getActivity(), "MEM_GEN", data.getMem_gen());
            PrefUtil.putString(getActivity(), "MEM_BIRTH", data.getMem_birthdate());
            PrefUtil.putString(getActivity(), "MEM_SAVE_PHONE_NUM", data.getMem_mobile());
            PrefUtil.putInt(getActivity(), "MEM_NO", data.getMem_no());
            PrefUtil.putInt(getActivity(), "MEM_TYPE", data.getMem_type());
            // join_type 1 also sets join_man_status, saves nick_name only if it is non-empty, and
            // sets is_tutorial_status to false. Other values skip all three.
            if (join_type == 1) {

                PrefUtil.putBoolean(getActivity(), "join_man_status", true);
                if (nick_name != null && nick_name.length() > 0)
                    PrefUtil.putString(getActivity(), "MEM_NICK", nick_name);
                PrefUtil.putBoolean(getActivity(), "is_tutorial_status", false);
            }

            // Refreshes four fields from what was just stored. mem_type and mem_inactive_type stay
            // stale until the next getUserInfo, which onResume runs.
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            id = PrefUtil.getString(getActivity(), "MEM_ID");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");
            user_phone_num = PrefUtil.getString(getActivity(), "MEM_SAVE_PHONE_NUM");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        new StringBuilder().append(getActivity().getClass().getName()).append("Fragment onDestroyView");
    }

    public void loadStartUrl(Handler handler) {
        // The handler is passed in both handler slots, as in the other ServerApi wrappers below,
        // and the member number comes from the cached field.
        ServerApi.requestLandPage(getActivity(), handler, handler, user_no, false);
    }

    public void cancelNotification(int notification_id) {

        // Needs an attached activity to reach the system notification service; an unknown id
        // cancels nothing.
        NotificationManager nm = (NotificationManager) getActivity().getSystemService(
                Context.NOTIFICATION_SERVICE);
        nm.cancel(notification_id);
    }

    public void modify_config_dongchin(Handler handlder, String stat, boolean show_progress) {
        ServerApi.modifyConfigDongchinAuto(getActivity(), handlder, handlder, user_no, stat, show_progress);
    }

    public void loadMyHomeApi(Handler handler) {
        ServerApi.requestMyHome(getActivity(), handler, handler, user_no, false);
    }

    public void loadMyHomeApi(Handler handler, boolean show_progress) {
        ServerApi.requestMyHome(getActivity(), handler, handler, user_no, show_progress);
    }

    public void dongchin_add(Handler handler, String mem_no, String agree_yn, String img_token, String img_url, boolean show_progress) {
        ServerApi.addDongchinTopic(getActivity(), handler, handler, user_no, mem_no, agree_yn,
                img_token, img_url, show_progress);
    }

    public void own_profile(Handler handler, boolean show_progress) {
        ServerApi.requestOwnProfile(getActivity(), handler, handler, user_no, show_progress);
    }


    public void viewPayment(Context activity, boolean isViewWindow, boolean showType, String recommendMemberNo, int pageCode) {
        MembershipPaymentHelper.showPurchaseDialog(activity, isViewWindow, showType,
                recommendMemberNo, pageCode);
    }

    public void videoChatUser(Handler finishHandler) {
        // Sends the cached gender, not the member number, with progress always shown.
        ServerApi.requestVideoChatAdUser(getActivity(), finishHandler, finishHandler, user_gen, true);
    }

    /**
     * 좋아요 API 요청 호출 함수
     *
     * @param startMember     시작 멤버 번호
     * @param memNo           요청 멤버 번호
     * @param isStartGenderM  시작 멤버 성별이 M인지 여부
     * @param isMemberGenderM 멤버 성별이 M인지 여부
     */
    public void addFriend(int startMember, int memNo, boolean isStartGenderM, boolean isMemberGenderM,
                          Handler handler) {
        MemberActionHelper.startMemberFlow(getActivity(), startMember, memNo, isStartGenderM, isMemberGenderM, handler);
    }

    public void addFriend(MemberInstance instance, Handler handler) {
        // Builds the gender flags by comparing with "M", so user_gen and the instance's gender
        // must be non-null. The start member is the cached user_no.
        MemberActionHelper.startMemberFlow(getActivity(), user_no, instance.getDst_no(), user_gen.equals("M"), instance.getDst_gen().equals("M"), handler);
    }

    public void set_photo_reply(Handler handler, int img_idx, String stat) {
        ServerApi.setPhotoReply(getActivity(), handler, handler, img_idx, user_no, stat);
    }

    /**
     * Shows a dialog only when errmsg is present and non-empty; a missing key shows nothing. It
     * skips showing while the activity is finishing, and any exception, including a null activity,
     * is caught and printed.
     */
    public void errorDialog(Message msg) {
        JSONObject json = (JSONObject) msg.obj;
        try {
            if (!json.isNull("errmsg") && !json.getString("errmsg").equals("")) {
                final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
                dialog.setContent(json.getString("errmsg"));

                if (!getActivity().isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as the JSON overload for a plain message: null or empty shows nothing.
     */
    public void errorDialog(String msg) {
        try {
            if (msg != null && msg.length() > 0) {
                final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
                dialog.setContent(msg);

                if (!getActivity().isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dongchin_chat(Handler ApiHandler, String age, String addr1, String addr2, int page, boolean show_progress) {

        // Builds the "meet.stage" request directly instead of through ServerApi. This local
        // variable shadows the field and is set only while diapause_ok or leave_ok is "Y", so
        // inactive_type is sent only for dormant or withdrawn members.
        String mem_inactive_type = null;
        if (isCheckDiapauseOrLeave()) { //휴면이거나 탈퇴한 상태이면...
            mem_inactive_type = PrefUtil.getString(getActivity(), "MEM_INACTIVE_TYPE");
        }
        FragmentActivity activity = getActivity();
        Integer mem_no = user_no;
        ApiRequest apiRequest = new ApiRequest(activity);
        apiRequest.showProgress = show_progress;
        // A null or -1 member number is left out of the request.
        if (mem_no != null && mem_no != -1)
            apiRequest.addParam("mem_no", String.valueOf(mem_no));
        // Each filter is sent only when non-empty and not one of the listed literal values. For
        // example, age "25" with addr1 equal to one of those literals sends mem_age but not
        // mem_addr1.
        if (age != null && age.length() > 0 && !age.equals("전체"))
            apiRequest.addParam("mem_age", age);
        if (addr1 != null && addr1.length() > 0 && !addr1.equals("전체")
                && !addr1.equals("지역1"))
            apiRequest.addParam("mem_addr1", addr1);
        if (addr2 != null && addr2.length() > 0 && !addr2.equals("전체")
                && !addr2.equals("지역2"))
            apiRequest.addParam("mem_addr2", addr2);
        // A page of -1 leaves paging to the server default.
        if (page != -1)
            apiRequest.addParam("page", String.valueOf(page));
        if (mem_inactive_type != null && mem_inactive_type.length() > 0)
            apiRequest.addParam("inactive_type", mem_inactive_type);
        // The page size is fixed at 30. device_id is read here without the permission check that
        // getUserInfo applies.
        apiRequest.addParam("limit", "30");
        apiRequest.addParam("device_id", DeviceInfo.getDeviceId(activity));
        // A null handler leaves both request handlers as ApiRequest sets them, so no result is
        // delivered back here.
        if (ApiHandler != null)
            apiRequest.resultHandler = ApiHandler;
        if (ApiHandler != null)
            apiRequest.errorHandler = ApiHandler;
        apiRequest.request("meet.stage");
    }

    public void return_member_inactive(Handler handler, Integer user_no, String inactive_type, String inactive_phone, boolean show_progress) {
        ServerApi.returnMemberInactive(getActivity(), handler, handler, user_no, inactive_type, inactive_phone, show_progress);
    }

    /**
     * True when either flag is "Y". loginDiapuaseStatus writes the flags and the two result
     * handlers clear them.
     */
    public boolean isCheckDiapauseOrLeave() {
        String diapause_ok = PrefUtil.getString(getActivity(), "diapause_ok");
        String leave_ok = PrefUtil.getString(getActivity(), "leave_ok");
        if (diapause_ok != null && diapause_ok.equals("Y")) {
            return true;
        } else if (leave_ok != null && leave_ok.equals("Y")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Stores diapause_ok "Y" for inactive type "D" and leave_ok "Y" for "E", writing null to the
     * other flag, then reports through the handler. It sends 0 after opening a dormant page, 1 for
     * dormant without diapause_auth_ok or for withdrawn, and 2 otherwise. userData must be
     * non-null.
     */
    public void loginDiapuaseStatus(Handler handler, UserData userData, boolean show_progress) {
        PrefUtil.putString(getActivity(), "diapause_ok", (userData.getInactive_type() != null && userData.getInactive_type().equals("D")) ? "Y" : null);
        PrefUtil.putString(getActivity(), "leave_ok", (userData.getInactive_type() != null && userData.getInactive_type().equals("E")) ? "Y" : null);
        // When diapause_auth_ok is true, a member with a non-empty mem_id goes to goDiapause04 and
        // one without goes to goDiapause03, and only then is 0 sent.
        if (userData.getInactive_type() != null && userData.getInactive_type().equals("D")) {
            //휴면이면서...
            if (PrefUtil.getBooleanDefaultTrue(getActivity(), "diapause_auth_ok")) {
                LogHelper.log("한번만");
                //이미 한번 위임장 or 본인인증 했엇으면...
                if (userData.getMem_id() != null && userData.getMem_id().length() > 0) {

                    nextActionPageController.goDiapause04(show_progress);
                } else {

                    nextActionPageController.goDiapause03(show_progress);
                }
                handler.sendEmptyMessage(0);

            } else {
                handler.sendEmptyMessage(1);

            }
        } else if (userData.getInactive_type() != null && userData.getInactive_type().equals("E")) {
            //탈퇴면서
            handler.sendEmptyMessage(1);

        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Same as the other overload, but it first runs requestSusPiciousUserCheck and also logs
     * try_diapause_d_auth. When the check returns false the flags stay written, but no message is
     * sent, so the caller's handler gets nothing. show_progress is also passed on as the
     * needFindIdPw argument.
     */
    public void loginDiapuaseStatus(Handler handler, UserData userData, JSONObject json, int eventType, boolean show_progress) {
        PrefUtil.putString(getActivity(), "diapause_ok", (userData.getInactive_type() != null && userData.getInactive_type().equals("D")) ? "Y" : null);
        PrefUtil.putString(getActivity(), "leave_ok", (userData.getInactive_type() != null && userData.getInactive_type().equals("E")) ? "Y" : null);
        boolean isNext = requestSusPiciousUserCheck(json, eventType, userData, show_progress);
        if (isNext) {
            if (userData.getInactive_type() != null && userData.getInactive_type().equals("D")) {
                //휴면이면서...
                if (PrefUtil.getBooleanDefaultTrue(getActivity(), "diapause_auth_ok")) {
                    LogHelper.log("한번만");
                    firstTimeExperience("try_diapause_d_auth");
                    //이미 한번 위임장 or 본인인증 했엇으면...
                    if (userData.getMem_id() != null && userData.getMem_id().length() > 0) {

                        nextActionPageController.goDiapause04(show_progress);
                    } else {

                        nextActionPageController.goDiapause03(show_progress);
                    }
                    handler.sendEmptyMessage(0);

                } else {
                    handler.sendEmptyMessage(1);

                }
            } else if (userData.getInactive_type() != null && userData.getInactive_type().equals("E")) {
                //탈퇴면서
                handler.sendEmptyMessage(1);

            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Returns true only when neither flag is "Y". Otherwise it shows a confirm dialog and returns
     * false at once. Confirming calls return_member_inactive with "D" or "E" and the saved phone
     * number, and the matching handler then clears the flag. Dormant wins when both flags are set.
     */
    public boolean diapauseOrLeaveStatus(final Handler handler_diapause, final Handler handler_leave) {
        String diapause_ok = PrefUtil.getString(getActivity(), "diapause_ok");
        String leave_ok = PrefUtil.getString(getActivity(), "leave_ok");
        if (diapause_ok != null && diapause_ok.equals("Y")) {

            final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), true, false);
            dialog.setContent(getString(R.string.dialog_diapause_msg_02));

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    // isOk is read on dismiss, so closing the dialog without confirming sends no
                    // request.
                    if (dialog.isOk()) {
                        return_member_inactive(handler_diapause, user_no, "D", user_phone_num, true);
                    }
                }
            });
            dialog.show();
            return false;
        } else if (leave_ok != null && leave_ok.equals("Y")) {
            final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), true, false);
            dialog.setContent(getString(R.string.dialog_diapause_msg_05));

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    if (dialog.isOk()) {
                        return_member_inactive(handler_leave, user_no, "E", user_phone_num, true);
                    }
                }
            });
            dialog.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when device_chk is absent or JSON null. Any present value returns false, but
     * only "N" opens SuspiciousAuthActivity with the member number, page code, auth type, mem_id
     * and needFindIdPw. For example, "Y" stops the caller's flow without opening a screen.
     */
    public boolean requestSusPiciousUserCheck(JSONObject json,
                                              int event,
                                              UserData userData,
                                              boolean needFindIdPw) {
        boolean isNext = true;

        // device_chk 값이 있을 때만 확인
        try {
            if (!json.isNull("device_chk")) {
                String device_chk = json.getString("device_chk");
                String mem_no = !json.isNull("mem_no") ? json.getString("mem_no") : null;
                String auth_type = !json.isNull("auth_type") ? json.getString("auth_type") : null;
                if (device_chk != null && device_chk.equals("N")) {
                    Intent intent = new Intent(getActivity(), SuspiciousAuthActivity.class);
                    intent.putExtra("mem_no", mem_no);
                    intent.putExtra("page_code", event);
                    intent.putExtra("auth_type", auth_type);
                    intent.putExtra("mem_id", userData.getMem_id());
                    intent.putExtra("need_find_idpw", needFindIdPw);
                    startActivity(intent);
                }
                isNext = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isNext;
    }


    /**
     * Whether this build is the m4you flavor
     *
     * @return true if the flavor matches
     */
    public boolean isFlavorApp() {
        // Compares two string literals, so the result is fixed at compile time. Since they differ
        // it returns false, and the two analytics wrappers below send nothing.
        return "tonighthero".equals("m4you");
    }

    /**
     * Send a first time experience event with specific event code
     *
     * @param eventCode Specific event code
     */
    public void firstTimeExperience(String eventCode) {
        if (isFlavorApp()) {
            IgawAdbrixAnalyticsController.firstTimeExperience(eventCode);
        }
    }

    /**
     * Send a retention event with specific event code
     *
     * @param eventCode Specific event code
     */
    public void retentionInApp(String eventCode, String categoryValue) {
        // categoryValue may be null, as the result handlers pass it.
        if (isFlavorApp()) {
            IgawAdbrixAnalyticsController.retentionInApp(eventCode, categoryValue);
        }
    }
}
