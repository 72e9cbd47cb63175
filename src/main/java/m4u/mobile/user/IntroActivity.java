/*
 * Runs the launch screen, which waits for a permission check and then starts the server-config,
 * start-URL and ad requests, and later chooses between auto-login and the main page. Login state
 * lives in inherited fields (user_no, user_phone_num, user_gen, id), which are reloaded from
 * PrefUtil after server replies. Server calls answer through Handler fields. checkLoginHandler
 * resolves a phone number to a member number, loginHandler processes the auth reply and hands
 * routing to routeHandler through loginDiapuaseStatus, and movePageHandler records movePage. The
 * two navigation paths, goMainPage and goMainAfterLogin, both end by calling finish().
 */
package m4u.mobile.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igaworks.IgawCommon;

import tordalix.app.ads.AdConfig;
import tordalix.app.ads.AdServer;
import tordalix.app.libs.permission.PermissionChecker;
import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import m4u.mobile.user.base.BaseRootActivity;
import m4u.mobile.user.analytics.EventLogger;
import m4u.mobile.user.data.UserData;
import m4u.mobile.user.fcm.FirebaseMessagingService;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.video.data.AppData;
import m4u.mobile.user.video.data.VideochatServerConfigResponse;

import org.json.JSONObject;

/**
 * The Class IntroActivity.
 * Intro Activity
 */
public class IntroActivity extends BaseRootActivity implements AdConfig.AdListener {
	/**
	 * Holds the most recently created IntroActivity and is set in onCreate; the handlers use it as
	 * the Context for PrefUtil reads.
	 */
	private static IntroActivity instance;
	private ImageView bgImage;
	private RelativeLayout rootLayout;
	
	/**
	 * Page hint from the start-URL reply, set asynchronously by movePageHandler; it stays null
	 * until that reply arrives with a non-null move_page, and both main-page routes pass whatever
	 * value it holds when they run.
	 */
	String movePage;
	/**
	 * Launch extras from the starting intent; both keep their defaults (false and 0) when the keys
	 * are absent, and both are forwarded to loginDiapuaseStatus and goMain.
	 */
	boolean pushRequest;
	int requestCode = 0;

	public static IntroActivity getInstance() {
		return instance;
	}
	
	/**
	 * OnCreate method.
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		setContentView(R.layout.activity_intro);
		
		// PUSH up Intent
		Intent intent = getIntent();

		// Checking hasExtra first means getExtras() is only dereferenced when the intent actually
		// carries the key.
		if (intent.hasExtra("request_code"))
		{
			requestCode = intent.getExtras().getInt("request_code");
		}		
		if (intent.hasExtra("push_request"))
		{
			pushRequest = intent.getExtras().getBoolean("push_request");
		}		
		
		new StringBuilder("Firebase").append(FirebaseMessagingService.messageReceivedFlag);

		rootLayout = (RelativeLayout)findViewById(R.id.activity_intro);
		bgImage = (ImageView)findViewById(R.id.ivIntroBg);

		if (!"tonighthero".equals("theymeeting")) {
			AppUtils.setResourceBitmapToScreenWidth(this, R.drawable.intro_bg, bgImage);
		}

		startIgaAnalytics();
		// Nothing below runs until the permission check reports back: what 0 starts the startup
		// requests and ad setup, what 1 closes the screen, and any other code is ignored.
		permissionCheck(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					PrefUtil.putString(IntroActivity.this, "permission_check_complet", "Y");
					getUserInfo();
					requestServerConfig();
                    // The start-URL reply only records movePage; navigation is decided later by
                    // the login flow.
                    loadStartUrl(movePageHandler);
					// The shared AdConfig gets this activity before the dev-server checks, which
					// pass adConfig.activity as the Toast Context.
					AdConfig.getInstance().introStarted = true;
					AdConfig adConfig = AdConfig.getInstance();
					adConfig.activity = IntroActivity.this;
					// 개발 서버 사용 시 안내
					if (AdServer.getAdServerUrl(adConfig.activity).contains("dev")) {
						Toast toast = Toast.makeText(adConfig.activity, "\uad11\uace0 \uac1c\ubc1c\uc11c\ubc84 \uc785\ub2c8\ub2e4.", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					adConfig.load(false);
					if (AdServer.getStatsServerUrl(adConfig.activity).contains("dev")) {
						Toast.makeText(adConfig.activity, "\ud1b5\uacc4 \uac1c\ubc1c\uc11c\ubc84 \uc785\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
					}
					AdServer.register(IntroActivity.this);
					// startAdLoading is this class's AdConfig.AdListener callback, and that
					// callback continues startup toward login.
					AdConfig.getInstance().introHost = IntroActivity.this;
				} else if (msg.what == 1) {
					finish();
				}
			}
		});

        // Logs intro stage 0 at creation; the other trackIntro calls use 5 on permission grant, 4
        // on denial, 2 after a successful auth reply and 3 for caution type D.
        EventLogger.trackIntro(requestEventStatsManager.activity, 0);
	}
	
	private void startIgaAnalytics() {
		
		if ("tonighthero".equals("m4you")) {
			IgawCommon.startApplication(this);
			retentionInApp("try_start", null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if ("tonighthero".equals("m4you")) {
			IgawCommon.startSession(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if ("tonighthero".equals("m4you")) {
			IgawCommon.endSession();
		}
	}

	/**
	 * A stored member number other than -1 plus a non-empty phone goes straight to auth. Otherwise
	 * saved data is cleared, and if the device reports a line-1 number the server is asked which
	 * member owns it. Any exception falls back to the main page without login.
	 */
	private void autoLogin() {

		try {
			// 오토 로그인 - user_no, phone_num 값이 있을 경우
			if (user_no != -1 && user_phone_num != null && user_phone_num.toString().length() > 0) {
				requestLogin();
			} else {
				clearData();

				if (CommonUtils.hasLine1Number(this)) {
					// checkLoginHandler fills both handler arguments, so every reply to this
					// lookup takes the same path.
					ServerApi.checkAppUser(
							this,
							checkLoginHandler,
							checkLoginHandler,
							device_id,
							CommonUtils.formatAndSavePhoneNumber(this),
							true
					);
				} else {
					goMainPage();
				}
			}
		} catch (Exception e) {
			goMainPage();
		}
	}

	/**
	 * Flushes pending event stats, opens the main screen with the current movePage, then closes
	 * the intro.
	 */
	private void goMainPage() {
		requestEventStatsManager.send();

		nextActionPageController.goMain(false, this.movePage,false, false);
		finish();
	}
	
	@Override
	public final void startAdLoading() {
		// On grant it logs stage 5 and runs autoLogin; on denial it logs stage 4 and closes the
		// intro.
		PermissionChecker permissionChecker = new PermissionChecker(this);
        permissionChecker.listener = new PermissionChecker.PermissionListener() {
            @Override
            public final void onGranted() {
                EventLogger.trackIntro(requestEventStatsManager.activity, 5);
                autoLogin();
            }

            @Override
            public final void onDenied() {
                EventLogger.trackIntro(requestEventStatsManager.activity, 4);
                finish();
            }
        };
	}

	private void requestLogin() {
		firstTimeExperience("try_auto_login");
		
		// Falls back to the saved phone number when the in-memory field is null.
		if(user_phone_num==null){
			user_phone_num = PrefUtil.getString(this, "MEM_SAVE_PHONE_NUM");
		}

		// Sends member number, phone and device UUID; loginHandler fills both handler arguments.
		ServerApi.checkAppAuth(this, loginHandler, loginHandler, user_no, user_phone_num, DeviceInfo.getDeviceUuid(this), true);
	}

	private void goMainAfterLogin() {
		retentionInApp("auto_login_complet", null);
		firstTimeExperience("auto_login_complet");
	
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().finish();
		}

		String pageStr = null;
		Intent intent = getIntent();
		if (intent.hasExtra("pageStr")) {
			pageStr = intent.getExtras().getString("pageStr");
		}
		// Unlike goMainPage, this overload forwards the launch extras (requestCode, pushRequest,
		// pageStr) along with movePage.
		nextActionPageController.goMain(requestCode, pushRequest, pageStr, this.movePage);

		finish();
	}

	private void handleLoginFailure() {
		retentionInApp("auto_login_fail", null);

		// Clears saved login data and sends stats, and closes a running MainActivity before
		// falling back to the main page.
		clearData();
        requestEventStatsManager.send();
		
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().finish();
		}
		
		goMainPage();
	}

	/**
	 * Runs without a progress dialog. The reply object is turned into text with toString(), parsed
	 * by Gson, and its video chat config is stored in the AppData singleton. The parameter values
	 * are sent as fixed strings.
	 */
	private void requestServerConfig() {
		ApiRequest apiRequest= new ApiRequest(this );
		apiRequest.showProgress = false;
		apiRequest.addParam("appType", "2");
		apiRequest.addParam("os", "1");
		apiRequest.addParam("store", "1");
		apiRequest.addParam("nationCode", "123"); //국가
		apiRequest.responseHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){

				VideochatServerConfigResponse serverConfigResponse = new Gson().fromJson(msg.obj.toString(), VideochatServerConfigResponse.class);
				AppData.getInstance().setServerConfig(serverConfigResponse.getVideochatServerConfig());
			}
		};
		apiRequest.execute("videochat.server.config");
	}


	/**
	 * Reply to the phone-number lookup. When result is true, the returned mem_no is saved and both
	 * fields are reloaded before requestLogin, which needs user_no and user_phone_num. A false
	 * result or an unreadable reply sends the user to the main page without login.
	 */
	private Handler checkLoginHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject resultData = (JSONObject) msg.obj;

			try {
				boolean result = resultData.getBoolean("result");
				if (result == true) {
					// 로그인
					PrefUtil.putInt(IntroActivity.this, "MEM_NO", resultData.getInt("mem_no"));
					// Reading back through PrefUtil keeps the fields equal to what was just
					// stored.
					user_no = PrefUtil.getInt(instance, "MEM_NO");
					user_phone_num = PrefUtil.getString(instance, "MEM_SAVE_PHONE_NUM");
					requestLogin();
				} else {
					requestEventStatsManager.send();
					goMainPage();
				}
			} catch (Exception e) {
				e.printStackTrace();
				requestEventStatsManager.send();
				goMainPage();
			}
		}
	};

	private Handler movePageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// An unparsable reply is only logged and leaves movePage unchanged.
			JSONObject jObject = (JSONObject) msg.obj;

			try {
				boolean loginConnected  = jObject.getBoolean("result");

				if (loginConnected) {
					if(!jObject.isNull("move_page")) {
						movePage = jObject.getString("move_page");
					}

				}

			} catch (Exception e) {
				e.printStackTrace();

			}

		}
	};

	/**
	 * 로그인시 데이터 값 저장 및 처리
	 */
	private Handler loginHandler = new Handler() {
		// On success the whole reply is mapped to UserData and saved, and loginDiapuaseStatus
		// picks the route through routeHandler. On failure the returned mem_no (or -1) and
		// mem_mobile are stored. Caution type D then goes to the block screen, an empty or missing
		// errmsg goes through handleLoginFailure, and any other message is shown by errorDialog.
		// An exception also counts as failure.
		public void handleMessage(Message msg) {
			JSONObject resultData = (JSONObject) msg.obj;
			try {
				boolean loginConnected  = resultData.getBoolean("result");

				if (loginConnected) {
					Gson gson = new Gson();
					String strJson = resultData.toString();
					UserData loginUserData = gson.fromJson(strJson, UserData.class);
					EventLogger.trackIntro(requestEventStatsManager.activity, 2);
					errorDialog(msg);
					if (loginUserData != null) {
						saveUserData(loginUserData, null, 0);
						loginDiapuaseStatus(routeHandler, loginUserData, resultData, 0, requestCode, pushRequest, false);
					}
					
					user_gen = PrefUtil.getString(instance, "MEM_GEN");
					id = PrefUtil.getString(instance, "MEM_ID");
					user_no = PrefUtil.getInt(instance, "MEM_NO");
					user_phone_num = PrefUtil.getString(instance, "MEM_SAVE_PHONE_NUM");
				} else {
					// -1 is the value autoLogin tests, so after a failed reply without mem_no,
					// autoLogin will not take the direct auth path.
					int memNo = -1;
					if(!resultData.isNull("mem_no")) {
						memNo = resultData.getInt("mem_no");
					}
					
					PrefUtil.putInt(IntroActivity.this, "MEM_NO", memNo);
					
					if(!resultData.isNull("mem_mobile")) {
						String mem_mobile = resultData.getString("mem_mobile");
						PrefUtil.putString(instance, "MEM_SAVE_PHONE_NUM", mem_mobile);
					}
					
					if(!resultData.isNull("caution_type") && resultData.getString("caution_type").length()>0){
						if(resultData.getString("caution_type").equals("D")){
							EventLogger.trackIntro(requestEventStatsManager.activity, 3);
							nextActionPageController.goBlockUserClear();
							// Returning here skips the field reload below, so the in-memory fields
							// keep their previous values on this path.
							return;
						}
					}

					if(resultData.isNull("errmsg") || resultData.getString("errmsg").equals("")) {
						handleLoginFailure();
					} else {
						errorDialog(msg);
					}
					
					// Refreshes the inherited fields from what was just stored; for example,
					// user_no becomes -1 when the reply had no mem_no.
					user_gen = PrefUtil.getString(instance, "MEM_GEN");
					id = PrefUtil.getString(instance, "MEM_ID");
					user_no = PrefUtil.getInt(instance, "MEM_NO");
					user_phone_num = PrefUtil.getString(instance, "MEM_SAVE_PHONE_NUM");
				}

			} catch (Exception e) {
				handleLoginFailure();
			}
		}
	};

	private Handler routeHandler = new Handler() {
		// Routing target handed to loginDiapuaseStatus: 0 closes the intro, 1 goes to the main
		// page without login, 2 completes auto-login, and other codes do nothing.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					finish();
					break;
				case 1:
					goMainPage();
					break;
				case 2:
					goMainAfterLogin();
					break;
			}
		}
	};
}
