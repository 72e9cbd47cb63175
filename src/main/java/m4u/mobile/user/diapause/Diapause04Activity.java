/*
 * Runs a password page that signs the user back in and then opens the main screen. onSubmit calls
 * requestAuth with the inherited id and the entered password, and ServerApi.simpleLogin reports
 * back to userInfoHandler. On success that handler converts the reply into UserData with Gson,
 * saves it, updates two preference flags, sends a release event, and calls
 * loadStartUrl(moveHandler). moveHandler then finishes MainActivity and LoginActivity and calls
 * goMain. On failure it stores the returned member fields and either routes to the block-clear
 * page for caution_type "D" or shows errorDialog. Most replies end by reloading the inherited user
 * fields from preferences.
 */
package m4u.mobile.user.diapause;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.data.UserData;
import m4u.mobile.user.layout.Diapause04Layout;
import m4u.mobile.user.login.LoginActivity;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.module.PrefUtil;

import org.json.JSONObject;

public class Diapause04Activity extends BaseActivity {

    private Diapause04Layout layout = null;
    private String movePage = null;
    /**
     * Comes from the "TYPE_INTENT_FIND_ID_PW" extra and defaults to false. It is passed to goMain
     * as is.
     */
    private boolean findIdPw = false;

    private static Diapause04Activity activeInstance = null;
    private static Diapause04Activity getActiveInstance() {
        return activeInstance;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance = this;
        arrActivity.add(Diapause04Activity.this);
        setContentView(R.layout.activity_group_diapause_page_04);

        Intent intent = getIntent();
        if (intent.hasExtra("TYPE_INTENT_FIND_ID_PW")) {
            findIdPw = intent.getExtras().getBoolean("TYPE_INTENT_FIND_ID_PW");
        }

        layout = (Diapause04Layout) findViewById(R.id.diapause04Layout);
        layout.setupUI(Diapause04Activity.this);
        layout.setUpdateUiListener(new Diapause04Layout.OnActionListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onSubmit(String pass) {
                retentionInApp("diapause_d_auth_complet", null);
                firstTimeExperience("diapause_d_auth_complet");
                // id is the inherited field. userInfoHandler reloads it from "MEM_ID" after each
                // handled reply, so a first submit uses whatever value the base class holds.
                requestAuth(id, pass);
            }

            @Override
            public void onServiceCenter() {
                // build variant check, always false in this build
                if ("tonighthero".equals("somenight")){
                    nextActionPageController.goServiceCenter(true, true);
                    return;
                }
                nextActionPageController.goServiceCenter(true);
            }
        });

        retentionInApp("try_diapause_d_auth", null);
    }

    /**
     * Rewires the layout in the current content view with a listener that behaves like onCreate's.
     * It needs setContentView to have run, and it does not log "try_diapause_d_auth".
     */
    private void reinitLayout() {
        layout = (Diapause04Layout) findViewById(R.id.diapause04Layout);
        layout.setupUI(Diapause04Activity.this);
        layout.setUpdateUiListener(new Diapause04Layout.OnActionListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onSubmit(String pass) {
                retentionInApp("diapause_d_auth_complet", null);
                firstTimeExperience("diapause_d_auth_complet");
                requestAuth(id, pass);
            }

            @Override
            public void onServiceCenter() {
                if ("tonighthero".equals("somenight")){
                    nextActionPageController.goServiceCenter(true, true);
                    return;
                }
                nextActionPageController.goServiceCenter(true);
            }
        });
    }

    private void requestAuth(String id, String pass) {
        // The same handler is given for both of simpleLogin's handler parameters, so handleMessage
        // tells success from failure only by the reply's "result" field.
        ServerApi.simpleLogin(Diapause04Activity.this, userInfoHandler,
                userInfoHandler, id, pass, device_id);
    }

    Handler userInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObj = (JSONObject)msg.obj;

            try{
                Boolean result = jsonObj.getBoolean("result");
                if(result){
                    Gson gson = new Gson();
                    // Gson maps matching keys of the whole reply onto UserData. If it yields null,
                    // nothing is saved and no navigation starts, but the field reload at the end
                    // still runs.
                    UserData userData =  gson.fromJson(jsonObj.toString(), UserData.class);
                    if(userData != null){
                        saveUserData(userData, null, 0);
                        // Both preference writes happen before loadStartUrl, so they are stored
                        // before moveHandler can open the main screen.
                        PrefUtil.putString(Diapause04Activity.this, "diapause_ok", null);

                        requestEventStatsManager.sendDiapauseReleaseEvent();       //휴면해지

                        PrefUtil.putBoolean(Diapause04Activity.this, "diapause_auth_ok", false);
                        loadStartUrl(moveHandler);

                    }
                }else{
                    // A failure reply without "mem_no" still overwrites "MEM_NO" with -1, and
                    // user_no then reads -1 below.
                    int mem_no = -1;
                    if( !jsonObj.isNull("mem_no"))
                        mem_no = jsonObj.getInt("mem_no");
                    PrefUtil.putInt(Diapause04Activity.this, "MEM_NO", mem_no);

                    String mem_mobile = null;
                    // The phone number is stored only when present, so a previously saved
                    // "MEM_SAVE_PHONE_NUM" survives a reply without it.
                    if( !jsonObj.isNull("mem_mobile")){
                        mem_mobile = jsonObj.getString("mem_mobile");
                        PrefUtil.putString(Diapause04Activity.this, "MEM_SAVE_PHONE_NUM", mem_mobile);
                    }


                    String caution_type = "";
                    if(!jsonObj.isNull("caution_type")){
                        caution_type = jsonObj.getString("caution_type");

                        // With caution_type "D", the handler sends block stats, opens the
                        // block-clear page and returns, which skips errorDialog and the field
                        // reload. Any other value, an empty string or a missing key falls through
                        // to errorDialog(msg).
                        if(!caution_type.isEmpty()){
                            if(caution_type.equals("D")){
                                requestEventStatsManager.sendBlockStats();
                                nextActionPageController.goBlockUserClear();
                                return;
                            }
                        }
                    }

                    errorDialog(msg);
                }

                // Runs after both branches unless the "D" case returned or an exception occurred.
                // It reloads user_gen, id, user_no and user_phone_num from preferences so they
                // match what was just written.
                user_gen = PrefUtil.getString(Diapause04Activity.this, "MEM_GEN");
                id = PrefUtil.getString(Diapause04Activity.this, "MEM_ID");
                user_no = PrefUtil.getInt(Diapause04Activity.this, "MEM_NO");
                user_phone_num =  PrefUtil.getString(Diapause04Activity.this, "MEM_SAVE_PHONE_NUM");

            }catch(Exception e){
                // An exception only prints its trace. If it is thrown partway through the success
                // branch, the steps after it, navigation included, do not run.
                e.printStackTrace();
            }

        }
    };

    /**
     * Works like Diapause03Activity's resultHandler. Either result value finishes the existing
     * main and login screens and calls goMain, but only a true result reads "move_page".
     */
    private Handler moveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObj = (JSONObject)msg.obj;

            try{
                Boolean result = jsonObj.getBoolean("result");
                if(result){
                    if( !jsonObj.isNull("move_page"))
                        movePage = jsonObj.getString("move_page");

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
                    // Reached when "result" is false. movePage is not updated here and keeps its
                    // earlier value.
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

    @Override
    public void onDestroy() {
        // Clears the static field only if this is still the stored instance.
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }

}
