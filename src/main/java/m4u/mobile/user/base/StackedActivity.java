/*
 * Tracks every live instance in a shared static list, sets the status bar color, and builds the
 * image loader, API requester, screen navigator and next-page controller. It loads member fields
 * from preferences on create and on each resume. On destroy it leaves the list, signals
 * finishHandler and releases image requests. Private helpers reset member preferences, finish all
 * tracked activities, show errmsg dialogs and send push or stat requests. Static wrappers forward
 * analytics and purchase events only when the flavor check passes.
 */
package m4u.mobile.user.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.activity.BaseLibActivity;
import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;
import m4u.mobile.user.controller.IgawAdbrixAnalyticsController;
import m4u.mobile.user.controller.NextActionPageController;
import m4u.mobile.user.controller.StatusBarStatusBehavior;
import m4u.mobile.user.controller.net.ApiRequester;
import m4u.mobile.user.controller.net.ScreenNavigator;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;

import org.json.JSONObject;

public class StackedActivity extends BaseLibActivity {
	/**
	 * Static list shared by all instances. Each instance is added in onCreate and removed in
	 * onDestroy, so the list holds activities that were created and not yet destroyed.
	 */
	public static ArrayList<BaseLibActivity> activityStack = new ArrayList<BaseLibActivity>();
	protected RequestManager requestManager;
	protected ApiRequester requestApiManager;
	public ScreenNavigator requestEventStatsManager;

	protected NextActionPageController nextActionPageController;
	public Integer memNo;
	protected String memGen;
	protected Integer memType;
	protected String memInactiveType;

	/**
	 * Set by the caller. It receives an empty message with what 0 when this activity is destroyed.
	 */
	public Handler finishHandler = null;
	protected String memId, deviceId, memPhoneNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStack.add(this);
		// setStatusBarColor needs API 21, and a resource id of -1 skips the window change.
		// StatusBarStatusBehavior is applied afterwards in both cases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (AppEnvironment.getStatusBarColorRes() != -1) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				int color = getResources().getColor(AppEnvironment.getStatusBarColorRes());
				window.setStatusBarColor(color);
			}
		}
		StatusBarStatusBehavior.statusBarColor(this);
        requestManager = Glide.with(this);
        requestApiManager = new ApiRequester(this);
        requestEventStatsManager = new ScreenNavigator(this);
        nextActionPageController = new NextActionPageController(
                this);
		// Runs after the helpers are built and again on every onResume.
		loadMemberInfo();
	}

	/**
	 * 멤버의 정보를 담습니다
	 */
	private void loadMemberInfo() {
		memGen = PrefUtil.getString(this, "MEM_GEN");
		memNo = PrefUtil.getInt(this, "MEM_NO");
		memId = PrefUtil.getString(this, "MEM_ID");
		memType = PrefUtil.getInt(this, "MEM_TYPE");
		memInactiveType = PrefUtil.getString(this, "MEM_INACTIVE_TYPE");
		// deviceId is read only once permission_check_complet is "Y"; otherwise it keeps its
		// earlier value.
		if (PrefUtil.getString(this, "permission_check_complet") != null
				&& PrefUtil.getString(this, "permission_check_complet").equals("Y")) {
			deviceId = DeviceInfo.getDeviceId(this);
		}

		memPhoneNum = PrefUtil.getString(this, "MEM_SAVE_PHONE_NUM");
	}

	/**
	 * 멤버의 데이터를 리셋합니다
	 */
	private void resetMemberData() {
		// Writes signed-out defaults: MEM_NO -1, MEM_TYPE 1, id, phone and inactive type null,
		// counters 0 and choice indexes -1. It then reloads the fields. MEM_GEN is not cleared, so
		// memGen keeps its stored value, and deviceId is read without the permission check.
		PrefUtil.putInt(this, "MEM_MEETING_POP_CLICK_CNT", 0);
		PrefUtil.putBoolean(this, "MEM_IS_MEETING", false); // 소개팅 상태값
		PrefUtil.putBoolean(this, "MEM_CLEAR_WHAT_ABOUT_ME", false);
		PrefUtil.putString(this, "MEM_TIME_EVENT_PAYMENT_CARD", null);
		PrefUtil.putInt(this, "MEM_REALMEETING_CHOICE_IDX", -1);
		PrefUtil.putString(this, "MEM_SAVE_PHONE_NUM", null);

		PrefUtil.putInt(this, "MEM_NO", -1);
		PrefUtil.putString(this, "MEM_ID", null);

		PrefUtil.putInt(this, "MESSAGE_ALARM", 0);
		PrefUtil.putBoolean(this, "MESSAGE_OFF_SCREEN", true);

		PrefUtil.putInt(this, "VILLAGE_CHOICE_REGION_IDX", -1); // 동네정보 지역 초이스 값
		PrefUtil.putInt(this, "VILLAGE_CHOICE_AGE_IDX", -1); // 동네정보 나이
																// 초이스 값

		PrefUtil.putString(this, "MEM_SAVE_PHONE_NUM", null);

		PrefUtil.putInt(this, "MEM_TYPE",
				1);
		PrefUtil.putString(this, "MEM_INACTIVE_TYPE", null);
		memGen = PrefUtil.getString(this, "MEM_GEN");
		memNo = PrefUtil.getInt(this, "MEM_NO");
		memId = PrefUtil.getString(this, "MEM_ID");
		deviceId = DeviceInfo.getDeviceId(this);
		memPhoneNum = PrefUtil.getString(this, "MEM_SAVE_PHONE_NUM");
	}

	/**
	 * 조건을 만족하면 phone 값에 따라 서버에 요청을 보냅니다
	 * 
	 * @param code
	 *            요청 코드
	 * @param phone
	 *            요청 구분 값
	 */
	private void requestWithPermission(int code, String phone) {
		// Sends nothing unless AppUtils.isWithinPushWindow allows this code and phone. Phone "m1"
		// goes to statMsgCount; any other value, including null, goes to checkPushSend. Both calls
		// pass the fixed arguments 2 and 1.
		if (AppUtils.isWithinPushWindow(this, code, phone)) {
			if(phone != null && phone.equals("m1")) {
				ServerApi.statMsgCount(this, code, phone, 2, 1);
			}
			else {
				ServerApi.checkPushSend(this, code, phone, 2, 1);
			}
			
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadMemberInfo();
		new StringBuilder().append(BaseActivity.class.getName()).append(" onResume");
		requestManager.resumeRequests();
	}

	@Override
	protected void onPause() {
		super.onPause();
		new StringBuilder().append(BaseRootActivity.class.getName()).append(" onPause");
		requestManager.pauseRequests();
	}

	@Override
	public void onDestroy() {
		// Removes this instance from the shared list before the finish message is sent and the
		// base teardown runs.
		activityStack.remove(this);
		if (finishHandler != null) {
			finishHandler.sendEmptyMessage(0);
		}
		new StringBuilder().append(BaseRootActivity.class.getName()).append(" onDestroy");
		requestManager.onDestroy();
		getWindow().getDecorView();
		System.gc();
		super.onDestroy();
	}

	private static void finishAllActivities() {
		// Calls finish on each tracked activity, printing and skipping any exception, then empties
		// the list. finish only schedules onDestroy, so each activity's own removal happens later
		// against the already empty list.
		for (int i = 0; i < activityStack.size(); i++) {
			try {
				activityStack.get(i).finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activityStack.clear();
	}

	/**
	 * 응답에 담긴 에러 메시지를 보여줍니다
	 */
	private void showErrorMessage(Message msg) {
		// Shows errmsg only when it is present and non-empty and the activity is not finishing.
		// Any exception, including a non-JSON obj, is printed.
		JSONObject json = (JSONObject) msg.obj;
        try {
			if (!json.isNull("errmsg") && !json.getString("errmsg").equals("")) {
				final CommonAlertDialog dialog = new CommonAlertDialog(this, false, false);
				dialog.setContent(json.getString("errmsg"));

				if (!isFinishing()) {
					dialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showErrorDialog(String msg) {
        try {
			if (msg != null && msg.length() > 0) {
				final CommonAlertDialog dialog = new CommonAlertDialog(this, false, false);
				dialog.setContent(msg);

				if (!isFinishing()) {
					dialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 현재 빌드가 m4you 플레이버인지 확인하는 메소드
	 * 
	 * @return 일치하면 true, 아니면 false
	 */
	private static boolean isFlavorApp() {
		// Compares two string literals, so it always returns false as written, and the three
		// static wrappers below forward nothing.
		return "tonighthero".equals("m4you");
	}

	/**
	 * IgawAdbrixAnalyticsController로 이벤트 코드를 전달하는 함수
	 * 
	 * @param eventCode
	 *            코드
	 */
	public static void firstTimeExperience(String eventCode) {
		if (isFlavorApp()) {
			IgawAdbrixAnalyticsController.firstTimeExperience(eventCode);
		}
	}

	/**
	 * IgawAdbrixAnalyticsController로 리텐션 이벤트 코드를 전달하는 함수
	 * 
	 * @param eventCode
	 *            이벤트 코드
	 */
	public static void retentionInApp(String eventCode) {
		if (isFlavorApp()) {
			IgawAdbrixAnalyticsController.retentionInApp(eventCode, null);
		}
	}

	/**
	 * 구매 관련 로그 전송 함수
	 * 
	 * @param activity
	 *            액티비티
	 * @param orderId
	 *            상점 ID
	 * @param storeName
	 *            상점 이름
	 * @param productId
	 *            상품 ID
	 * @param price
	 *            상품 금액
	 * @param isCurency
	 *            통화
	 */
	public static void logPurchase(Activity activity, String orderId, String storeName, String productId,
			double price, String isCurency) {
		if (isFlavorApp()) {
			// Forwards the purchase with the fixed extra arguments 0.0 and 1.
			IgawAdbrixAnalyticsController.purchace(activity, orderId, storeName, productId, price, 0.0, 1, isCurency);
		}
	}

	private void disableSmsLog() {
		new ApiRequest(this).showProgress = false;
	}
}
