/*
 * Runs a verification page whose completion sends the user to a fresh main screen. onCreate reads
 * the "TYPE_INTENT_FIND_ID_PW" extra into findIdPw. When the layout reports onAuthDone, the page
 * logs two events and calls loadStartUrl with resultHandler. That handler receives a JSONObject in
 * msg.obj, finishes any existing MainActivity and LoginActivity, and calls goMain with movePage
 * and findIdPw before finishing itself. onServiceCenter opens the service center page, and
 * onDestroy unregisters the inherited SMS verification receiver.
 */
package m4u.mobile.user.diapause;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.layout.Diapause03Layout;
import m4u.mobile.user.login.LoginActivity;

import org.json.JSONObject;

public class Diapause03Activity extends BaseActivity {

	public  Diapause03Layout layout = null;

	private String pendingPhone = null;
	private String pendingText = null;
	private String pendingInput = null;
	private String pendingNote = null;
	private String pendingValue = null;
    private boolean findIdPw = false;

    /**
     * Stays null unless a reply with result true carries a non-null "move_page". goMain receives
     * it unchanged, null included.
     */
    private String movePage = null;

	private boolean verificationDone = false;

	private static Diapause03Activity activeInstance = null;
	/**
	 * Public accessor. It returns null before the first onCreate and after the last instance is
	 * destroyed.
	 */
	public static Diapause03Activity getActiveInstance() {
		return activeInstance;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activeInstance = this;
		arrActivity.add(Diapause03Activity.this);
		setContentView(R.layout.activity_group_diapause_page_03);

        Intent intent = getIntent();
        if (intent.hasExtra("TYPE_INTENT_FIND_ID_PW")) {
            findIdPw = intent.getExtras().getBoolean("TYPE_INTENT_FIND_ID_PW");
        }

		layout = (Diapause03Layout) findViewById(R.id.diapause03Layout);
		layout.setupUI(Diapause03Activity.this);
		layout.setUpdateUiListener(new Diapause03Layout.UiListener() {
			@Override
			public void onBack() {
				finish();
			}

			@Override
			public void onServiceCenter() {
				//고객센터
                // build variant check, always false in this build
                if ("tonighthero".equals("somenight")){
                    nextActionPageController.goServiceCenter(true, true);
                    return;
                }
				nextActionPageController.goServiceCenter(true);
			}

            @Override
            public void onAuthDone() {
                retentionInApp("diapause_d_auth_complet", null);
                firstTimeExperience("diapause_d_auth_complet");
                // Passing resultHandler means the start-URL reply is handled by handleMessage
                // below rather than inline here.
                loadStartUrl(resultHandler);
            }
        });

        retentionInApp("try_diapause_d_auth", null);
	}

	/**
	 * Rewires the layout found in the current content view with a listener that behaves like
	 * onCreate's. It needs setContentView to have run first. Unlike onCreate, it logs no
	 * "try_diapause_d_auth" event.
	 */
	private void reinitLayout() {
		layout = (Diapause03Layout) findViewById(R.id.diapause03Layout);
		layout.setupUI(Diapause03Activity.this);
		layout.setUpdateUiListener(new Diapause03Layout.UiListener() {

			@Override
			public void onBack() {
				finish();
			}

			@Override
			public void onServiceCenter() {
				//고객센터
				if ("tonighthero".equals("somenight")){
					nextActionPageController.goServiceCenter(true, true);
					return;
				}
				nextActionPageController.goServiceCenter(true);
			}

			@Override
			public void onAuthDone() {
                retentionInApp("diapause_d_auth_complet", null);
                firstTimeExperience("diapause_d_auth_complet");
                loadStartUrl(resultHandler);
			}
		});
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage runs on that thread.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObj = (JSONObject)msg.obj;

			try{
				// getBoolean throws JSONException when "result" is missing or not boolean, and so
				// does a null msg.obj. The catch below then only prints the trace, and the page
				// stays open.
				Boolean result = jsonObj.getBoolean("result");
				if(result){
					// isNull is true both for a missing key and for JSON null, so movePage keeps
					// its earlier value in either case.
					if( !jsonObj.isNull("move_page"))
						movePage = jsonObj.getString("move_page");

					// Existing main and login screens are finished before goMain, so they are not
					// left behind the new main screen.
					if (MainActivity.getInstance() != null) {
						MainActivity.getInstance().finish();
					}

					if (LoginActivity.getInstance() != null) {
						LoginActivity.getInstance().finish();
					}

					nextActionPageController.goMain(false, movePage, true, findIdPw);
					finish();
				}
				else{
					if (MainActivity.getInstance() != null) {
						MainActivity.getInstance().finish();
					}

					if (LoginActivity.getInstance() != null) {
						LoginActivity.getInstance().finish();
					}

					nextActionPageController.goMain(false, movePage, true, findIdPw);
					finish();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * Hands authNum and the layout's auth-number input to the inherited abstrackNumber. layout
	 * must already be set by onCreate.
	 */
	private void fillAuthNumber(String authNum) {
		abstrackNumber(layout.getEdtInputAuthNum(), authNum);
	}

	@Override
	public void onDestroy() {
		if (activeInstance == this) {
			activeInstance = null;
		}
		// Unregisters the inherited receiver as the page is destroyed, so it is not left
		// registered after this activity is gone.
		smsReceiverVerification.unregisterReceiver();

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Only delegates to the inherited back handling.
		super.onBackPressed();
	}
}
