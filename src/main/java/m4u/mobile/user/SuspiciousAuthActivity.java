/*
 * Shows a verification screen for a flagged member. It reads member and routing data from the
 * intent, passes member number and auth type to a SusPiciousCheckLayout, and reacts to its
 * callbacks. On verification, pageCode picks the route. For 0 and 1, a stored "diapause_ok" of "Y"
 * leads to checkDiapauseAuth. Otherwise a "leave_ok" of "Y" goes straight to main. Otherwise page
 * 0 completes auto-login and page 1 requests the landing page, whose reply arrives in
 * responseHandler. Each route that opens main first finishes any live MainActivity.
 */
package m4u.mobile.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatDelegate;

import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.layout.SusPiciousCheckLayout;
import m4u.mobile.user.login.LoginActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.LogHelper;

import org.json.JSONObject;

/**
 * 이상회원일경우 뜨는 액티비티
 *
 */
public class SuspiciousAuthActivity extends BaseActivity {

	private String memNo;
	private String memId;
	private boolean needFindIdpw;
	/**
	 * An int field defaults to 0, so without a page_code extra the auto-login branch applies;
	 * values other than 0 and 1 match no case, and the screen just finishes.
	 */
	private int pageCode;
	int requestCode =0;
	boolean pushRequest;
	private String authType;
	String movePage;



	private SusPiciousCheckLayout layout;
	
	/**
	 * Handles the landing-page reply. Both values of result take the same route to main; only true
	 * reads move_page, so false reuses movePage's current value, which is null unless set earlier.
	 * A missing result key or a non-JSON payload throws and is only printed, so no navigation
	 * happens.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			JSONObject jsObj = (JSONObject)msg.obj;

			try{
				boolean isLandPage = jsObj.getBoolean("result");
				if(isLandPage){// 메인이동
					if(!jsObj.isNull("move_page"))movePage = jsObj.getString("move_page");

					// 메인 화면 클로즈
					if (MainActivity.getInstance() != null)
						MainActivity.getInstance().finish();

					nextActionPageController.goMain(false, movePage, true, false);
					if (LoginActivity.getInstance() != null)
						LoginActivity.getInstance().finish();

				}else{//메인이동
					// 메인 화면 클로즈
					if (MainActivity.getInstance() != null)
						MainActivity.getInstance().finish();

					nextActionPageController.goMain(false, movePage, true, false);
					if (LoginActivity.getInstance() != null)
						LoginActivity.getInstance().finish();
				}
			}catch(Exception e){e.printStackTrace();}


		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arrActivity.add(this);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		}
		
		setContentView(R.layout.activity_group_check_suspicious_user_block);

		Intent intent = getIntent();

		if(intent.hasExtra("mem_no"))memNo = intent.getExtras().getString("mem_no");
		if(intent.hasExtra("mem_id"))memId = intent.getExtras().getString("mem_id");
		if(intent.hasExtra("need_find_idpw"))needFindIdpw = intent.getExtras().getBoolean("need_find_idpw");
		if(intent.hasExtra("page_code"))pageCode = intent.getExtras().getInt("page_code");
		if(intent.hasExtra("request_code"))requestCode = intent.getExtras().getInt("request_code");
		if(intent.hasExtra("push_request"))pushRequest = intent.getExtras().getBoolean("push_request");
		if(intent.hasExtra("auth_type"))authType = intent.getExtras().getString("auth_type");


		// Read once in onCreate and captured by the listener, so preference changes made later are
		// not seen on verification.
		final String diapauseOk = PrefUtil.getString(this,"diapause_ok");
		final String leaveOk = PrefUtil.getString(this,"leave_ok");


		layout = (SusPiciousCheckLayout) findViewById(R.id.suspiciousCheckLayout);

		layout.initSusPiciousCheckLayout(this, memNo, authType);
		layout.setUpdateUiListener(new SusPiciousCheckLayout.UpdateUiListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onVerified() {

				switch (pageCode) {
					case 0:{

						// Diapause takes priority over leave_ok when both are "Y"; the null checks
						// cover keys that were never stored.
						if (diapauseOk != null && diapauseOk.equals("Y")) {
							checkDiapauseAuth();
						} else if (leaveOk != null && leaveOk.equals("Y")) {
							moveToMain();
						} else {
							completeAutoLogin();
						}

						break;
					}
					case 1:{
						if(diapauseOk != null && diapauseOk.equals("Y")){
							checkDiapauseAuth();
						}else if(leaveOk != null && leaveOk.equals("Y")) {
							moveToMain();
						}else{
							loadStartUrl(responseHandler);
						}
						break;
					}
				}
				// Runs after every case, so this screen closes even when completeAutoLogin has
				// already called finish.
				finish();
			}
			@Override
			public void showError(String errorMessage){
				errorDialog(errorMessage);
			}

			@Override
			public void onRequestFailed(Message msg){
				errorDialog(msg);
			}

			@Override
			public void onServiceCenterClick() {
				nextActionPageController.goServiceCenter(true);
			}
		});
	}

	/**
	 * 디파우스 회원 체크 및 메인 이동
	 */
	private void checkDiapauseAuth() {
		// When the flag reads true, records the first-time event and picks a page by whether a
		// member ID came in the intent: a non-empty ID leads to goDiapause04, null or empty to
		// goDiapause03.
		if (PrefUtil.getBooleanDefaultTrue(this, "diapause_auth_ok")) {
			LogHelper.log("한번만");
			firstTimeExperience("try_diapause_d_auth");

			if (memId != null && memId.length() > 0) {
				nextActionPageController.goDiapause04(needFindIdpw);
			} else {
				nextActionPageController.goDiapause03(needFindIdpw);
			}
		} else {
			moveToMain();
		}
	}

    /**
     * 메인 이동
     */
	private void moveToMain() {
		if (IntroActivity.getInstance() != null) {// 인트로페이지 있으면. 클로즈
			IntroActivity.getInstance().finish();
		}
		// 메인 화면 클로즈
		if (MainActivity.getInstance() != null)
			MainActivity.getInstance().finish();

		nextActionPageController.goMain(false, null, true, false);
		if (LoginActivity.getInstance() != null)
			LoginActivity.getInstance().finish();
	}

	/**
	 * 자동로그인 화면 갈때.
	 */
	private void completeAutoLogin(){
		retentionInApp("auto_login_complet", null);
		firstTimeExperience("auto_login_complet");
		if (IntroActivity.getInstance() != null) {// 인트로페이지 있으면
			IntroActivity.getInstance().finish();
		}

		// 메인 화면 클로즈
		if (MainActivity.getInstance() != null)
			MainActivity.getInstance().finish();

		// pageStr is optional; goMain receives null when the extra is absent, along with the
		// request code, push flag and movePage.
		Intent intent = getIntent();
		String pageStr = (intent.hasExtra("pageStr")) ? intent.getExtras().getString("pageStr") : null;

		nextActionPageController.goMain(requestCode, pushRequest, pageStr, movePage);
		finish();
	}

	@Override
	public void loadStartUrl(Handler responseFunction) {
		// The same handler is passed for both response arguments.
		ServerApi.requestLandPage(this, responseFunction, responseFunction, user_no, false);
	}



	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}
}
