/*
 * Shows a full-screen prompt inviting the signed-in member to join a group meeting. onCreate reads
 * the member number and gender from preferences and exits at once when the number is -1. It then
 * wires the close, terms and OK buttons, asks the server for a background image through
 * infoHandler, and clears notification 300. OK posts a registration request whose reply goes to
 * resultHandler, which shows any server error and, on success, sets a preference flag and asks an
 * open GroupMeetingActivity to reload. Closing the prompt stores the current time under a
 * per-member preference key.
 */
package m4u.mobile.user.dialog;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.Calendar;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.fcm.FirebaseMessagingService;
import m4u.mobile.user.manager.GroupMeetingActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.CommonUtils;

import org.json.JSONObject;

public class MeetingAlertActivity extends BaseActivity {

    private MeetingAlertActivity activity;
    private Button okButton;
    private RelativeLayout rootLayout,
            parentLayout;
    private ImageView backgroundImage;
    private RequestManager glideRequestManager;
    private CheckBox checkBox;
    private CheckBox agreeCheckBox;
    private boolean timeRecorded;
    private int selectedType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_meeting_dialog);

        // user_gen and user_no are not declared in this class; they are fields inherited from
        // BaseActivity or one of its ancestors.
        user_gen = PrefUtil.getString(this, "MEM_GEN");
        user_no = PrefUtil.getInt(this, "MEM_NO");

        // A member number of -1 closes the activity before any view is bound, any listener is set
        // or any request is sent.
        if (user_no == -1) {
            finish();
            return;
        }

        // agreeCheckBox and checkBox below are both looked up by R.id.checkBox, so they refer to
        // the same view. The OK handler reads its state through agreeCheckBox.
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        parentLayout = (RelativeLayout) findViewById(R.id.parentBg);
        backgroundImage = (ImageView) findViewById(R.id.bg);
        okButton = (Button) findViewById(R.id.okBtn);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        glideRequestManager = Glide.with(this);
        CommonUtils.scaleLayoutsToScreen(activity, rootLayout, backgroundImage,
                checkBox);

        ImageButton imgBtn = (ImageButton) findViewById(R.id.closeBtn);
        imgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close time is saved first. finish then runs 300 ms later on a Handler
                // created on the main thread.
                requestMeetingAlertClosed();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }

        });

        LinearLayout btnClause = (LinearLayout) findViewById(R.id.LLayoutClause);
        btnClause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ClauseDialog(activity).show();
            }

        });

        // The OK handler sends this value as a string, so type 1 reaches the server as "1".
        selectedType = 1;

        // Read once from resources here and captured by the OK listener for every click.
        final String selectedTitle = getResources().getString(R.string.common_msg_01);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Agreement is checked before the type. Each failed check shows a message dialog
                // and returns without sending a request.
                if (!agreeCheckBox.isChecked()) {
                    CommonAlertDialog dialog = new CommonAlertDialog(activity, false, false);
                    dialog.setContent(getResources().getString(R.string.dialog_msg_26));
                    dialog.show();
                    return;
                }
                if (selectedType == -1) {
                    CommonAlertDialog dialog = new CommonAlertDialog(activity, false, false);
                    dialog.setContent(getResources().getString(R.string.dialog_msg_27));
                    dialog.show();
                    return;
                }
                requestRegisterChatting(selectedTitle, "" + selectedType);
            }

        });

        requestMeetingInfo();

        // Removes this app's shown notification with id 300, if there is one.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(300);

        // Resets a static flag on FirebaseMessagingService once the prompt has opened.
        FirebaseMessagingService.recvMeetingOpened = false;
    }

    /**
     * Receives the popup-image reply as a JSONObject in msg.obj. When result is true, back_img
     * inside the nested info object, if present and not null, is loaded into the background image.
     * When result is false, errorDialog gets the message. A missing key throws, the exception is
     * printed, and the background stays as laid out.
     */
    private Handler infoHandler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            JSONObject obj = (JSONObject) msg.obj;
            try {
                if (obj.getBoolean("result")) {
                    obj = obj.getJSONObject("info");

                    if (!obj.isNull("back_img")) {
                        String imageUrl = obj.getString("back_img");
                        GlideLoadImageController.loadRequestOriginImage(MeetingAlertActivity.this,
                                glideRequestManager, imageUrl, -1,
                                backgroundImage, false);
                    }

                } else {
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void requestMeetingInfo() {
        // The same handler fills both handler arguments, so any reply ServerApi delivers to either
        // one ends up in infoHandler.
        ServerApi.getPopupImage(activity, infoHandler, infoHandler, "meet", "android");
    }

    private void requestRegisterChatting(final String selectedTitle, String type) {
        // The member number is read from preferences again here instead of from user_no.
        ServerApi.postGroupMeet(activity, resultHandler, resultHandler,
                PrefUtil.getInt(activity, "MEM_NO"), selectedTitle, type);
    }

    /**
     * A non-null, non-empty errmsg is shown in a dialog. Dismissing that dialog stores the current
     * time unless timeRecorded is set, then closes the activity after 300 ms. result is checked
     * separately from errmsg, so a reply carrying both an error message and result true still
     * marks the member as in a meeting.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            JSONObject obj = (JSONObject) msg.obj;
            try {
                if (!obj.isNull("errmsg")
                        && obj.getString("errmsg").length() != 0) {
                    CommonAlertDialog dialog = new CommonAlertDialog(activity, false, false);
                    dialog.setContent(obj.getString("errmsg"));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!timeRecorded) {
                                int memNo = PrefUtil.getInt(activity, "MEM_NO");
                                Calendar cal = Calendar.getInstance();
                                int year = cal.get(Calendar.YEAR);
                                int month = cal.get(Calendar.MONTH);
                                int date = cal.get(Calendar.DATE);
                                int hour = cal.get(Calendar.HOUR_OF_DAY);
                                int minute = cal.get(Calendar.MINUTE);
                                int sec = cal.get(Calendar.SECOND);
                                // Stored as comma-separated year, month, day, hour, minute and
                                // second with no zero padding. Calendar.MONTH is zero-based, so
                                // March is stored as 2, and 14:07:09 becomes 14,7,9.
                                PrefUtil.putString(activity, "MEM_GROUP_MEETING_TIME_"
                                                + String.valueOf(memNo),
                                        year + "," + month + "," + date + "," + hour
                                                + "," + minute + "," + sec
                                );
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 300);
                        }

                    });
                    dialog.show();
                }
                if (obj.getBoolean("result")) {
                    PrefUtil.putBoolean(activity, "MEM_IS_MEETING", true);
                    // needsReload is set only when GroupMeetingActivity.getInstance() returns
                    // non-null.
                    if (GroupMeetingActivity.getInstance() != null) {
                        GroupMeetingActivity.getInstance().needsReload = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // A back press increments the stored click counter before the activity finishes. It does
        // not record the close time, and closing with the X button leaves this counter unchanged.
        PrefUtil.putInt(activity,
                "MEM_MEETING_POP_CLICK_CNT",
                PrefUtil.getInt(activity, "MEM_MEETING_POP_CLICK_CNT") + 1);
        super.onBackPressed();
    }

    /**
     * Writes the same time format as resultHandler's dismiss listener, keyed by the user_no read
     * in onCreate. The local variable shadows the field but refers to the same instance.
     */
    private void requestMeetingAlertClosed() {
        MeetingAlertActivity activity = this;

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        PrefUtil.putString(activity, "MEM_GROUP_MEETING_TIME_"
                        + String.valueOf(user_no),
                year + "," + month + "," + date + "," + hour
                        + "," + minute + "," + sec
        );
    }

}
