/*
 * Shows a translucent prompt that invites the stored member to join the group meeting, loads its
 * background image from the server, and posts a join request when OK is pressed. The constructor
 * first reads the member gender and number from preferences into inherited fields. It then wires
 * the close, terms and OK listeners and starts the popup-image request. profileHandler and
 * joinHandler take the server replies on the thread that built the dialog. Closing with X, or
 * dismissing a server error when the dialog was not opened for auto join, stores the current time
 * under a per-member key. Back presses raise a stored counter before the dialog closes.
 */
package m4u.mobile.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.RequestManager;

import java.util.Calendar;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.manager.GroupMeetingActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.CommonUtils;

import org.json.JSONObject;

/**
 * Full-screen join prompt for the group meeting. If no member number is stored, it is never shown.
 * It needs the agreement box ticked before OK sends the join request.
 */
public final class MeetingAlertDialog extends BaseDialog {
    private ImageView bgImage;
    private RelativeLayout rootLayout;
    private RelativeLayout parentBgLayout;
    private CheckBox agreeCheckBox;
    private Button okButton;
    private EditText messageInput;

    private Context context;

    /**
     * Copied from the itemclick argument; when true, dismissing a server error message closes the
     * dialog without storing the time stamp.
     */
    private boolean isAutoJoin;
    /**
     * -1 stands for no choice. The constructor sets it to 1 before the OK listener is wired, and
     * it is sent as its decimal string, so 1 goes out as "1".
     */
    private int selectedValue = -1;
    private ImageView bgImageView;
    private CheckBox profileCheckBox;
    private RequestManager requestManager;

    //생성자
    public MeetingAlertDialog(Context aContext, boolean itemclick, RequestManager requestManager) {
        super(aContext, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.alert_meeting_dialog);
        this.context = aContext;
        this.isAutoJoin = itemclick;
        user_gen = PrefUtil.getString(context, "MEM_GEN");
        user_no = PrefUtil.getInt(context, "MEM_NO");

        // A member number of -1 ends setup here, before any view is looked up or any listener is
        // wired, and show() then does nothing.
        if(user_no == -1){
            dismiss();
            return;
        }

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        parentBgLayout = (RelativeLayout) findViewById(R.id.parentBg);
        bgImageView = (ImageView) findViewById(R.id.bg);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
        okButton = (Button) findViewById(R.id.okBtn);
        profileCheckBox = (CheckBox) findViewById(R.id.checkBox);

        this.requestManager = requestManager;

        // 여러가지 뷰 크기 설정
        CommonUtils.scaleLayoutsToScreen(aContext, rootLayout, bgImageView, profileCheckBox);

        //X 클릭시
        ((ImageButton) findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int date = calendar.get(Calendar.DATE);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);		// 24시간 기준.
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);

                // Fields are joined with commas and no zero padding, and Calendar months start at
                // 0, so the third month at 14:05:09 stores month 2 and then 14,5,9.
                String inputMeeting = year+","+month+","+date+","+hour+","+minute+","+second;
                // The key ends with the member number, so each member who signs in on the device
                // keeps a separate stamp.
                PrefUtil.putString(context, "MEM_GROUP_MEETING_TIME_"+user_no, inputMeeting);

                dismiss();

            }
        });

        //이용약관 클릭
        ((LinearLayout) findViewById(R.id.LLayoutClause)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClauseDialog cDialog = new ClauseDialog(context);
                cDialog.show();
            }
        });

        selectedValue = 1;
        // Read once here and captured by the OK listener as the text sent with the join request.
        String message = aContext.getResources().getString(R.string.common_msg_01);

        //확인버튼 클릭시
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the agreement box unticked, only a notice is shown and nothing is sent.
                if (!agreeCheckBox.isChecked()) {
                    CommonAlertDialog cDialog = new CommonAlertDialog(context, false, false);
                    cDialog.setContent(MeetingAlertDialog.this.context.getResources().getString(R.string.dialog_msg_26));
                    cDialog.show();
                    return;
                }

                if(selectedValue == -1){
                    CommonAlertDialog cDialog = new CommonAlertDialog(context, false, false);
                    cDialog.setContent(MeetingAlertDialog.this.context.getResources().getString(R.string.dialog_msg_27));
                    cDialog.show();
                }else {
                    // One handler takes both the success and the error reply. The member number is
                    // read again from preferences at click time, not taken from the field.
                    ServerApi.postGroupMeet(context, joinHandler, joinHandler, PrefUtil.getInt(context, "MEM_NO"), message, selectedValue +"");
                }

            }
        });

        // 팝업 이미지.
        requestMeetingInfo();
    }

    @Override
    public void show() {
        // Matches the constructor's early exit; without it the layout would appear with no views
        // looked up and no listeners wired.
        if (user_no == -1) {
            return;
        }
        super.show();
    }

    /**
     * Asks for the popup image of kind "meet" for the "android" platform; the same handler gets
     * both outcomes.
     */
    private void requestMeetingInfo() {
        ServerApi.getPopupImage(context, profileHandler, profileHandler, "meet", "android");
    }

    private Handler profileHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Any exception, including a missing key or a non-JSON reply, is caught and printed,
            // and the layout's own background stays.
            final JSONObject returnObject = (JSONObject) msg.obj;
            try {
                if (!returnObject.getBoolean("result")) {
                    // The context is cast to Activity, so with any other context this branch
                    // throws ClassCastException, which the catch below absorbs.
                    errorDialog(msg, (Activity)context);
                } else {
                    JSONObject info = returnObject.getJSONObject("info");
                    // A null or missing back_img leaves the background untouched.
                    if(!info.isNull("back_img")){
                        String imgUrl = info.getString("back_img");
                        GlideLoadImageController.loadRequestOriginImage(context, requestManager, imgUrl, -1, bgImageView, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Handler joinHandler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject returnObject = (JSONObject) msg.obj;
            try {
                // The errmsg check and the result check are independent, so a reply with a
                // non-empty errmsg and result true both shows the message and marks the member as
                // joined.
                if (!returnObject.isNull("errmsg") && returnObject.getString("errmsg").length() != 0) {
                    CommonAlertDialog cDialog = new CommonAlertDialog(context, false, false);
                    cDialog.setContent(returnObject.getString("errmsg"));
                    cDialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Same stamp format and key as the X button; user_no here is a local
                            // read from preferences.
                            if(!isAutoJoin) {
                                int user_no = PrefUtil.getInt(context, "MEM_NO");
                                Calendar calendar = Calendar.getInstance();
                                int year = calendar.get(Calendar.YEAR);
                                int month = calendar.get(Calendar.MONTH);
                                int date = calendar.get(Calendar.DATE);
                                int hour = calendar.get(Calendar.HOUR_OF_DAY);		// 24시간 기준.
                                int minute = calendar.get(Calendar.MINUTE);
                                int second = calendar.get(Calendar.SECOND);

                                String inputMeeting = year+","+month+","+date+","+hour+","+minute+","+second;
                                PrefUtil.putString(context,  "MEM_GROUP_MEETING_TIME_"+user_no, inputMeeting);
                            }

                            // Dismissing the error message also closes this dialog, whether or not
                            // the stamp was stored.
                            dismiss();
                        }
                    });
                    cDialog.show();
                }
                // On success the membership flag is stored and an open GroupMeetingActivity
                // instance is flagged to reload.
                if (returnObject.getBoolean("result")) {
                    PrefUtil.putBoolean(context, "MEM_IS_MEETING", true);
                    if (GroupMeetingActivity.getInstance() != null)
                        GroupMeetingActivity.getInstance().needsReload = true;


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onBackPressed() {

        // The counter goes up only on back presses, not on the X button, and it is saved before
        // super closes the dialog.
        int clickCnt = PrefUtil.getInt(context, "MEM_MEETING_POP_CLICK_CNT");

        PrefUtil.putInt(context, "MEM_MEETING_POP_CLICK_CNT", clickCnt + 1);

        super.onBackPressed();

    }
}
