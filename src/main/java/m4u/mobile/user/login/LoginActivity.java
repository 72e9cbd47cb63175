/*
 * Runs the login screen. It checks the id and password fields, sends them with
 * ServerApi.simpleLogin and handles the JSON reply in loginResultHandler. On success the reply
 * becomes UserData, which is stored and saved, and finishHandler goes to loginDiapuaseStatus. The
 * what value finishHandler later receives closes this screen, opens the main screen, or loads the
 * start url, which reports to mainResultHandler. On failure the member number and phone go into
 * preferences, and a caution_type of "D" opens the block screen instead of an error dialog. The
 * static instance field lets handlers and other classes reach the live screen.
 */
package m4u.mobile.user.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.analytics.EventLogger;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.base.MyApplication;
import m4u.mobile.user.data.UserData;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.GenderSelectDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.module.UserStore;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.util.CommonUtils;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to that object, so a
     * newer login screen created before an older one is destroyed keeps its reference; null when
     * no login screen exists.
     */
    private static LoginActivity instance;
    
    private ImageView backgroundView;
    private EditText idEdit;
    private EditText pwdEdit;
    private Button loginButton;
    private Button joinButton;
    private TextView findIdPwdLink;
    private TextView serviceCenterLink;

    private String selectedGender;

    /**
     * May return null; each caller in this class checks for null before calling finish.
     */
    public static LoginActivity getInstance() {
        return instance;
    }

    /**
     * Logout ordered by the server (push user.logout): clears the saved login as clearData does
     * and opens the login screen in place of every open screen, also when no login screen is open.
     */
    public static void logout() {
        // Uses the application context because no screen may be open; starting an activity from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        Context context = MyApplication.getInstance();
        clearData(context);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    // what: 0 closes this screen, 1 goes to the main screen, 2 loads the start url
    private Handler finishHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // Goes through getInstance rather than this, so it finishes whichever login
                    // screen is current, or does nothing if none is; what values other than 0 to 2
                    // fall through the switch untouched.
                    if (LoginActivity.getInstance() != null) {
                        LoginActivity.getInstance().finish();
                    }
                    break;
                }
                case 1: {
                    goToMainAndFinish();
                    break;
                }
                case 2: {
                    loadStartUrl(mainResultHandler);
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout and listeners so dialogs created below with LoginActivity.instance
        // as their context get this screen.
        instance = this;
        arrActivity.add(this);
        this.setContentView(R.layout.activity_login);
        this.backgroundView = (ImageView) findViewById(R.id.ivLoginBg);
        this.idEdit = (EditText) findViewById(R.id.edtId);
        this.pwdEdit = (EditText) findViewById(R.id.edtPwd);
        this.loginButton = (Button) findViewById(R.id.btn_login);
        this.joinButton = (Button) findViewById(R.id.btn_join);
        this.serviceCenterLink = (TextView) findViewById(R.id.btnGoServiceCenter);
        this.findIdPwdLink = (TextView) findViewById(R.id.btnIdPwdFind);

        AppUtils.setResourceBitmapToScreenWidth(this, R.drawable.login_bg, this.backgroundView);
        CommonUtils.setColoredText(this.findIdPwdLink, getResources().getString(R.string.login_text_01), getResources().getString(R.string.login_text_01), getResources().getColor(R.color.color_ff7185), true);
        CommonUtils.setColoredText(this.serviceCenterLink, getResources().getString(R.string.login_text_03), getResources().getString(R.string.convert_text_07), getResources().getColor(R.color.color_ff7185), true);

        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                attemptLogin();
            }
        });

        this.joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                LoginActivity.this.hideKeyboard();
                // The dialog context is the static instance, which onCreate has already pointed at
                // this screen.
                final GenderSelectDialog genderDialog = new GenderSelectDialog(LoginActivity.instance);
                genderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        // A dismissal without OK does nothing; OK with selectedGender -1 shows
                        // dialog_msg_108 and returns, so the region step is not reached.
                        if (genderDialog.isOk()) {
                            if (genderDialog.selectedGender == -1) {
                                CommonAlertDialog alertDialog = new CommonAlertDialog(LoginActivity.instance, false, false);
                                alertDialog.setContent(getResources().getString(R.string.dialog_msg_108));
                                alertDialog.show();
                                return;
                            }
                            // 0 becomes "M" and 1 becomes "F", each logged with 1 or 2 as the
                            // second argument; any other value skips both cases, keeps the
                            // previous selectedGender (null on first use) and still opens the
                            // region step.
                            switch (genderDialog.selectedGender) {
                                case 0: {
                                    EventLogger.trackLogin(requestEventStatsManager.activity, 1, 1);
                                    LoginActivity.this.selectedGender = "M";
                                    break;
                                }
                                case 1: {
                                    EventLogger.trackLogin(requestEventStatsManager.activity, 2, 1);
                                    LoginActivity.this.selectedGender = "F";
                                    break;
                                }
                            }
                            nextActionPageController.goDepthJoinSelectRegion(LoginActivity.this.selectedGender);
                        }
                    }
                });
                genderDialog.show();
            }
        });

        this.findIdPwdLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventLogger.trackLogin(requestEventStatsManager.activity, 1, 0);
                nextActionPageController.goFindIdPwd();
            }
        });

        this.serviceCenterLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventLogger.trackLogin(requestEventStatsManager.activity, 2, 0);
                nextActionPageController.goServiceCenter();
            }
        });

        // Screen entry is logged with (0, 0); button presses use (1, 0), (2, 0) and (3, 0), and
        // gender picks use (1, 1) and (2, 1).
        EventLogger.trackLogin(this.requestEventStatsManager.activity, 0, 0);
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Written only by a successful main reply that has move_page; the failure branch of
     * mainResultHandler passes whatever value it already holds, null if never set.
     */
    private String movePage;
    private Handler loginResultHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // msg.obj must be a JSONObject; if it is null, getBoolean throws, the catch below
            // prints it and nothing else happens.
            JSONObject response = (JSONObject) msg.obj;
            try {
                if (response.getBoolean("result")) {
                    // Gson maps the whole reply onto UserData, and the result reaches UserStore
                    // before the null check, so even a null result is handed over.
                    UserData userData = new Gson().fromJson(response.toString(), UserData.class);
                    UserStore.getInstance().setUserData(userData);
                    if (userData != null) {
                        errorDialog(msg);
                        saveUserData(userData, null, 0);
                        LoginActivity.this.requestEventStatsManager.sendLoginStats();
                        loginDiapuaseStatus(finishHandler, userData, response, 1, false);
                    }
                } else {
                    // Stays -1 when mem_no is missing or JSON null, and that -1 is written to
                    // MEM_NO; the opposite-sex search tabs read MEM_NO and send any value of 0 or
                    // below to login.
                    int userNo = -1;
                    if (!response.isNull("mem_no")) {
                        userNo = response.getInt("mem_no");
                    }
                    PrefUtil.putInt(LoginActivity.instance, "MEM_NO", userNo);
                    if (!response.isNull("mem_mobile")) {
                        String userPhoneNum = response.getString("mem_mobile");
                        PrefUtil.putString(LoginActivity.instance, "MEM_SAVE_PHONE_NUM", userPhoneNum);
                    }
                    // Only a caution_type of exactly "D" opens the block screen and returns early,
                    // skipping the preference reload below; missing, empty or other values such as
                    // "W" show the error dialog.
                    if (response.isNull("caution_type") || response.getString("caution_type").length() <= 0 || !response.getString("caution_type").equals("D")) {
                        errorDialog(msg);
                    } else {
                        LoginActivity.this.requestEventStatsManager.sendBlockStats();
                        LoginActivity.this.nextActionPageController.goBlockUserClear();
                        return;
                    }
                }
                // Runs after both the success path and an ordinary failure, re-reading the shared
                // fields so they match the preferences written just before.
                user_gen = PrefUtil.getString(LoginActivity.instance, "MEM_GEN");
                id = PrefUtil.getString(LoginActivity.instance, "MEM_ID");
                user_no = PrefUtil.getInt(LoginActivity.instance, "MEM_NO");
                user_phone_num = PrefUtil.getString(LoginActivity.instance, "MEM_SAVE_PHONE_NUM");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Both branches finish the old main screen, open a new one with movePage and finish this
     * screen; only the success branch may update movePage first, so a failed reply still ends on
     * the main screen.
     */
    private Handler mainResultHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            JSONObject response = (JSONObject) msg.obj;
            try {
                if (response.getBoolean("result")) {
                    if (!response.isNull("move_page")) {
                        movePage = response.getString("move_page");
                    }
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().finish();
                    }
                    // The old main screen is finished before the new one opens, and the login
                    // screen is finished last.
                    nextActionPageController.goMain(false, movePage, true, false);
                    if (LoginActivity.getInstance() != null) {
                        LoginActivity.getInstance().finish();
                    }
                } else {
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().finish();
                    }
                    nextActionPageController.goMain(false, movePage, true, false);
                    if (LoginActivity.getInstance() != null) {
                        LoginActivity.getInstance().finish();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    /**
     * The id is checked before the password, so only one error shows; only a length of zero counts
     * as empty, so whitespace passes.
     */
    private void attemptLogin() {
        if (this.idEdit.getText().toString().length() == 0) {
            errorDialog(getResources().getString(R.string.dialog_msg_18));
        } else if (this.pwdEdit.getText().toString().length() == 0) {
            errorDialog(getResources().getString(R.string.dialog_msg_19));
        } else {
            EventLogger.trackLogin(requestEventStatsManager.activity, 3, 0);
            String username = this.idEdit.getText().toString();
            String password = this.pwdEdit.getText().toString();
            hideKeyboard();
            // The same handler fills both handler arguments, so either callback ServerApi uses
            // ends in loginResultHandler.
            ServerApi.simpleLogin(instance, loginResultHandler, loginResultHandler, username, password, device_id);
        }
    }

    /**
     * A new Handler is tied to the calling thread's looper, so hiding runs after the current click
     * finishes; each field is checked on its own because either may hold input.
     */
    public final void hideKeyboard() {
        Handler logingHandler = new Handler();
        logingHandler.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive(LoginActivity.this.idEdit)) {
                    imm.hideSoftInputFromWindow(LoginActivity.this.idEdit.getWindowToken(), 0);
                }
                if (imm.isActive(LoginActivity.this.pwdEdit)) {
                    imm.hideSoftInputFromWindow(LoginActivity.this.pwdEdit.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Same order as mainResultHandler, but with no move page.
     */
    private void goToMainAndFinish() {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().finish();
        }
        this.nextActionPageController.goMain(false, null, true, false);
        if (LoginActivity.getInstance() != null) {
            LoginActivity.getInstance().finish();
        }
    }
}
