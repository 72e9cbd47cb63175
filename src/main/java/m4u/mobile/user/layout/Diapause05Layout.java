/*
 * Shows a completion screen with a new-member count fetched from the server and a randomly
 * generated join figure. setupUI, called after construction, loads the member number and saved
 * phone number from PrefUtil, wires the buttons and starts the count request. Tapping OK calls
 * returnMemberInactive with "E". On success leaveHandler clears two preferences, notifies the
 * listener, and calls onClose once the confirmation dialog is dismissed. Each request sends both
 * success and error replies to a single Handler, which treats a false result as a server error and
 * shows errmsg.
 */
package m4u.mobile.user.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import java.util.Random;

import m4u.mobile.user.R;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;

import org.json.JSONObject;

/**
 * 휴면해제 완료
 */
public class Diapause05Layout extends LinearLayout {

    /**
     * Replaced in setupUI. The error helper casts it to Activity, so it must be one for server
     * errors to be displayed.
     */
    Context context;
    private int                 memberNo;
    private String              phoneNum;

    private View                titleBar;
    private TextView            titleText;
    private RelativeLayout      backButton;
    private TextView            newCountText;
    private TextView            joinCountText;

    private Button              okButton;
    private TextView            lookRoundButton;

    public Diapause05Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the findViewById calls below search the inflated layout.
        inflater.inflate(R.layout.activity_diapause_page_05, this, true);

        titleBar = findViewById(R.id.LLayoutForTitleBar);
        titleText = titleBar.findViewById(R.id.tvTitle);
        backButton = titleBar.findViewById(R.id.btnBack);

        newCountText = (TextView)findViewById(R.id.tvCountNewMember);
        // Count views filled in setupUI: joinCountText straight away, newCountText once the count
        // reply arrives.
        joinCountText = (TextView)findViewById(R.id.tvRealJoinMemberCount);

        titleText.setText(getResources().getString(R.string.diapause_title_04));

        okButton = (Button)findViewById(R.id.btnOk);
        lookRoundButton = (TextView)findViewById(R.id.btnLookRound);
    }

    public void setupUI(Context context) {

        this.context = context;
        memberNo = PrefUtil.getInt(this.context, "MEM_NO");
        // Sent as the phone argument when OK is tapped.
        phoneNum = PrefUtil.getString(this.context, "MEM_SAVE_PHONE_NUM");

        titleText.setText(getResources().getString(R.string.diapause_title_04));

        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // "E" is passed as acceptYN, along with the member number and phone number read in
                // setupUI.
                sendRequest(leaveHandler, memberNo, "E", phoneNum);
            }
        });

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes the screen through the same onClose callback used after a successful
                // request.
                listener.onClose();
            }
        });

        lookRoundButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.onLookRound();
            }
        });

        Random rd = new Random();
        // nextInt(50001) returns 0 to 50000, so the shown figure lies between 100000 and 150000
        // inclusive and changes on each setupUI call.
        int joinCnt = rd.nextInt(50001) + 100000;
        joinCountText.setText(joinCnt + "");


        // countHandler is passed as both success and error handler, so failures reach the same
        // handleMessage and go through its result check.
        sendGetNewMemCountRequest(context, countHandler, countHandler);

    }

    private void sendRequest(final Handler itemHandler, Integer memNo, String acceptYN, String sMemPhone){
        // The handler is passed twice, so success and error replies take the same path; the
        // trailing true is forwarded unchanged.
        ServerApi.returnMemberInactive(context, itemHandler, itemHandler, memNo, acceptYN, sMemPhone, true);
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this view.
     */
    Handler leaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Expects msg.obj to be a JSONObject with a boolean result. A missing key throws
            // inside the try and is only printed.
            JSONObject json = (JSONObject) msg.obj;

            try {

                if (json.getBoolean("result")) {
                    // Both preferences are cleared by storing null before onLeaveSuccess runs, so
                    // the listener sees the updated values.
                    PrefUtil.putString(context, "leave_ok", null);
                    PrefUtil.putString(context, "MEM_INACTIVE_TYPE", null);

                    listener.onLeaveSuccess();

                    CommonAlertDialog dialog = new CommonAlertDialog(context, false, false);
                    dialog.setContent(context.getString(R.string.dialog_diapause_msg_04));
                    // onClose runs only when the user dismisses the dialog, so the screen stays
                    // until then.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            listener.onClose();
                        }
                    });
                    dialog.show();

                }else{
                    showServerError(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**************************************************************************************
     * 신규 가입 회원 수 조회
     * ************************************************************************************/
    private void sendGetNewMemCountRequest(Context context, final Handler countHandler, final Handler errHandler) {
        ApiRequest request = new ApiRequest(context);
        // No progress indicator for this count fetch.
        request.showProgress = false;
        request.addParam("device_id", DeviceInfo.getDeviceId(context));
        // Null handlers are skipped, leaving the request's own handler fields as they were.
        if (countHandler != null) request.successHandler = countHandler;
        if (errHandler != null) request.errorHandler = errHandler;
        // "new.mem.cnt" is passed to send with the device id as its only parameter.
        request.send("new.mem.cnt");
    }

    private OnActionListener listener;
    public void setUpdateUiListener(OnActionListener listener){
        this.listener = listener;
    }

    /**
     * Callbacks for closing, looking around and a successful request. The listener must be set
     * before any button is tapped.
     */
    public interface OnActionListener{
        void onClose();
        void onLookRound();
        void onLeaveSuccess();
    }

    Handler countHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            try {
                if (json.getBoolean("result")) {
                    // A null or missing new_cnt leaves the text as laid out. A non-integer value
                    // throws and is only printed.
                    if(!json.isNull("new_cnt")){
                        newCountText.setText(json.getInt("new_cnt") + "");
                    }

                }else{
                    showServerError(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows errmsg from msg.obj only when it is present and non-empty and the activity is not
     * finishing.
     */
    private void showServerError(Message msg){
        JSONObject json = (JSONObject) msg.obj;

        try {
            if (!json.isNull("errmsg") && !json.getString("errmsg").equals("")) {
                CommonAlertDialog dialog = new CommonAlertDialog(context, false, false);
                dialog.setContent(json.getString("errmsg"));
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any failure, including the Activity cast, is printed and swallowed.
     */
    private void showMessage(String message) {
        try {
            if(message != null && message.length() > 0) {
                CommonAlertDialog dialog = new CommonAlertDialog(context, false, false);
                dialog.setContent(message);
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
