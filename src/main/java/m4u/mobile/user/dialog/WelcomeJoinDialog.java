/*
 * Shows a welcome screen with the saved nickname and sends the member's yes or no answer to
 * ServerApi.returnMemberInactive. isUserNo splits the behavior. Without a positive user_no, OK,
 * Cancel and the title-bar back button close at once with isOk false and resultType 0. With one,
 * OK sends "Y" and Cancel or title-bar back send "N"; the dialog stays open until responseHandler
 * handles the reply. Hardware back never sends anything, and getnType reports resultType to
 * callers.
 */
package m4u.mobile.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.CommonUtils;

import org.json.JSONObject;

public final class WelcomeJoinDialog extends BaseDialog {

    private Context context;
    /**
     * Used for both success and error replies. A true result closes the dialog with isOk true. A
     * false result with a non-empty errmsg shows errorDialog and keeps the dialog open. A false
     * result without errmsg closes it with isOk false. Exceptions are printed and leave the dialog
     * open.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            JSONObject jo = (JSONObject) msg.obj;
            try {
                if (jo.getBoolean("result")) {
                    isOk = true;
                    dismiss();
                } else {
                    if (!jo.isNull("errmsg") && jo.getString("errmsg").length() > 0) {
                        errorDialog(msg, (Activity) context);
                    } else {
                        isOk = false;
                        dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private TextView nickText;
    private View titleBar;
    private TextView titleText;
    private RelativeLayout backButton;
    private TextView topMessageText;
    private Button okButton;
    private Button cancelButton;

    private String nick;
    /**
     * Returned by getnType instead of the inherited nType. It is 0 by default and 1 only after a
     * member presses hardware back.
     */
    private int resultType = 0;

    private String pendingChoice;

    private WelcomeJoinDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.activity_welcome_join_man);

        this.context = context;
        user_gen = PrefUtil.getString(context, "MEM_GEN");
        user_no = PrefUtil.getInt(context, "MEM_NO");

        nickText = (TextView) findViewById(R.id.tvNick);
        titleBar = findViewById(R.id.RLayoutForTitle);
        titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
        backButton = (RelativeLayout) titleBar.findViewById(R.id.btnBack);
        titleText.setText(context.getResources().getString(R.string.top_title_03));

        topMessageText = (TextView) findViewById(R.id.tvTopMsg);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        // The nickname comes from preferences, not from the reply.
        nick = PrefUtil.getString(this.context, "MEM_NICK");
        nickText.setText(nick);

        CommonUtils.setColoredText(topMessageText, context.getResources().getString(R.string.join_man_msg_welcome_03), context.getResources().getString(R.string.join_man_msg_welcome_03_convert),
                context.getResources().getColor(R.color.color_point_enable), false);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // For a member, OK sends "Y" and the dialog stays open until the reply arrives.
                if (!isUserNo()) {
                    resultType = 0;
                    isOk = false;
                    dismiss();
                } else {
                    submitChoice("Y");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isUserNo()) {
                    resultType = 0;
                    isOk = false;
                    dismiss();
                } else {
                    submitChoice("N");
                }
            }
        });

        // The title-bar back button matches Cancel and sends "N" for members, unlike hardware
        // back, which closes without a request.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isUserNo()) {
                    resultType = 0;
                    isOk = false;
                    dismiss();
                } else {
                    submitChoice("N");
                }
            }
        });
    }

    /**
     * pendingChoice is stored before the request. Only "Y" also calls requestEventStatsManager.sendDiapauseReleaseEvent()
     * first.
     */
    private void submitChoice(String returnChoice) {
        this.pendingChoice = returnChoice;
        if (this.pendingChoice != null && this.pendingChoice.equals("Y")) {
            requestEventStatsManager.sendDiapauseReleaseEvent();
        }
        // The same handler is passed as both the success and the error handler, along with
        // user_no, the choice and the saved phone number from preferences.
        ServerApi.returnMemberInactive(context, responseHandler, responseHandler, user_no, returnChoice, PrefUtil.getString(context, "MEM_SAVE_PHONE_NUM"), true);
    }

    /**
     * For members, hardware back closes without a request and marks resultType 1, so callers can
     * tell it apart from the other closes, which leave it 0.
     */
    @Override
    public void onBackPressed() {
        if (!isUserNo()) {
            resultType = 0;
            isOk = false;
            dismiss();
        } else {
            resultType = 1;
            isOk = false;
            dismiss();
        }
    }

    /**
     * True only when user_no is positive. For example, -1 or 0 gives false, so the buttons close
     * the dialog without a request.
     */
    @Override
    public boolean isUserNo() {
        return (this.user_no > 0) ? true : false;
    }

    /**
     * Callers get 0 or 1 from resultType here, not the inherited nType.
     */
    @Override
    public int getnType() {
        return resultType;
    }
}
