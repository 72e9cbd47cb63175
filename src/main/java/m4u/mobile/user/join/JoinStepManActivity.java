/*
 * Shows the stored nickname and a highlighted welcome message, then takes a yes/no answer and
 * leaves for the main screen. The OK button sends "Y". The cancel button and the title-bar back
 * button send "N". When a member number is stored, submitAgreement sends the answer and requests
 * the landing page. resultHandler then navigates once that reply arrives. With no member number,
 * or when the system back key is pressed, the screen navigates at once and sends nothing. Every
 * exit finishes any running MainActivity, calls goMain with movePage and finishes this screen.
 */
package m4u.mobile.user.join;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.module.PrefUtil;

import org.json.JSONObject;

public class JoinStepManActivity extends BaseActivity{
    
    /**
     * Set to the newest screen in onCreate; getInstance returns it.
     */
    public static JoinStepManActivity instance = null;
    
    private View titleLayout;
    private TextView titleText;
    
    private RelativeLayout backLayout;
    private TextView nickText;
    private TextView topMsgText;
    
    private Button okButton;
    private Button cancelButton;
    
    private String nick;
    
    /**
     * Landing page passed to goMain; it is null until a successful landing-page reply carries a
     * non-null move_page.
     */
    private String movePage;
    
    private String savedText;
    
    private static JoinStepManActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        
        arrActivity.add(this);
        
        setContentView(R.layout.activity_welcome_join_man);
        
        // user_gen and user_no are base-class fields loaded from preferences here; submitAgreement
        // treats a user_no of -1 as having no member.
        user_gen = PrefUtil.getString(this, "MEM_GEN");
        user_no = PrefUtil.getInt(this, "MEM_NO");
        
        nickText = (TextView) findViewById(R.id.tvNick);
        titleLayout = findViewById(R.id.RLayoutForTitle);
        titleText = (TextView) titleLayout.findViewById(R.id.tvTitle);
        backLayout = (RelativeLayout) titleLayout.findViewById(R.id.btnBack);

        topMsgText = (TextView) findViewById(R.id.tvTopMsg);
        
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        
        titleLayout = findViewById(R.id.RLayoutForTitle);
        titleText.setText(getResources().getString(R.string.top_title_03));
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving through the title bar counts as declining.
                submitAgreement("N");
            }
        });
        
        nick = PrefUtil.getString(this, "MEM_NICK");
        nickText.setText(nick);
        
        // Colors the part of the welcome text given by the second string with the point color.
        CommonUtils.setColoredText(topMsgText, getResources().getString(R.string.join_man_msg_welcome_03)
                , getResources().getString(R.string.join_man_msg_welcome_03_convert)
                , getResources().getColor(R.color.color_point_enable)
                , false);
        
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitAgreement("Y");
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                submitAgreement("N");
            }
        });
        
        backLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                submitAgreement("N");
            }
        });
        
        requestEventStatsManager.requestStats();      
    }

    /**
     * Navigates the same way as the other exits but sends no answer, so nothing reaches the
     * server.
     */
    @Override
    public void onBackPressed() {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().finish();
        }
        nextActionPageController.goMain(true, movePage, false, false);
        finish();
        super.onBackPressed();
    }
    /**
     * _agree is "Y" or "N". With user_no of -1 there is no member to send it for, so the screen
     * navigates at once without a landing page.
     */
    private void submitAgreement(String _agree) {
        if (user_no == -1) {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().finish();
            }
            nextActionPageController.goMain(true, movePage, false, false);
            finish();
        } else {
            // Both requests go out back to back. Only the landing-page reply drives navigation;
            // the agreement reply goes to agreeHandler and affects nothing.
            setAutoMsgAgree(_agree, agreeHandler);
            ServerApi.requestLandPage(this, resultHandler, resultHandler, user_no, true);
        }
    }

    /**
     * Sends the same landing-page request as submitAgreement, so its reply also navigates away
     * through resultHandler.
     */
    private void requestMemberInfo() {
        ServerApi.requestLandPage(this, resultHandler, resultHandler, user_no, true);
    }
    
    /**
     * Every branch navigates, including the catch. Only success with a non-null move_page changes
     * the target. For example, {"result":true,"move_page":"p"} goes to "p", while {"result":false}
     * or a reply without "result" keeps the previous movePage.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            JSONObject joResult = (JSONObject) msg.obj;

            try {
                if (joResult.getBoolean("result")) {
                    if (!joResult.isNull("move_page")) movePage = joResult.getString("move_page");
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().finish();
                    }
                    nextActionPageController.goMain(true, movePage, false, false);
                    finish();
                } else {
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().finish();
                    }
                    nextActionPageController.goMain(true, movePage, false, false);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().finish();
                }
                nextActionPageController.goMain(true, movePage, false, false);
                finish();
            }
        }
    };

    /**
     * A missing or non-boolean "result" is only printed.
     */
    private Handler agreeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            JSONObject joResult = (JSONObject) msg.obj;

            try {
                // the result is only read, nothing else depends on it
                joResult.getBoolean("result");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    

}
