/*
 * Shows a form for reporting another member and sends it as the report.post API call. The target
 * member comes in as a MemberInstance extra. The user picks a reason from a picker and types
 * content, and submitReport sends both. The chosen reason is kept in reasonNo, which stays -1
 * until a pick is confirmed, and submission checks it first. The API reply comes back through
 * handler, which shows either a confirmation that closes the screen when dismissed or the server's
 * message. The static instance is set in onCreate and used as the dialog context by the handler
 * and the picker listener.
 */
package m4u.mobile.user.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.SinglePickerDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.util.OptionLists;

import org.json.JSONObject;

// 신고하기
public class UserReportActivity extends BaseActivity {

    /**
     * Holds the most recently created instance; the handler and the reason picker use it as the
     * context for their dialogs.
     */
    public static UserReportActivity instance;

    /**
     * Report target read from the "dst_data_member" extra; it stays null if reading the extra
     * fails for any reason.
     */
    private MemberInstance dstMember;

    private RelativeLayout backLayout;
    private TextView titleView;
    private Button cancelButton, reportButton;
    private EditText contentEdit;
    private TextView reasonView, dstNickView;

    private View titleLayout;

    /**
     * Number sent as cause_no, equal to the picker's zero-based index plus one, so the first
     * option is 1; -1 means no reason has been chosen yet.
     */
    private int reasonNo = -1;

    /**
     * Receives the API reply as a JSONObject in msg.obj and serves as both the success and the
     * error handler of the request. When result is true, a confirmation dialog is shown and the
     * screen finishes once it is dismissed. When result is false, a dialog appears only if the
     * reply has a non-null msg; otherwise nothing is shown. A missing result key or a null reply
     * is caught and shown as the exception message, and String.valueOf turns a null message into
     * the text "null".
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            final JSONObject rtn = (JSONObject) msg.obj;

            try {
                if (rtn.getBoolean("result")) {
                    CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
                    dialog.setContent(getResources().getString(R.string.dialog_msg_49));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    dialog.show();

                } else {
                    if (!rtn.isNull("msg")) {
                        String msg1 = rtn.getString("msg");
                        CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
                        dialog.setContent(msg1);
                        dialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
                dialog.setContent(String.valueOf(e.getMessage()));
                dialog.show();
            }
        }
    };

    private static UserReportActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        arrActivity.add(this);
        setContentView(R.layout.activity_user_report);

        Intent intent = getIntent();


        // user_gen and user_no are BaseActivity fields loaded from preferences here; user_no later
        // decides whether the report is sent at all.
        user_gen = PrefUtil.getString(this, "MEM_GEN");
        user_no = PrefUtil.getInt(this, "MEM_NO");

        try {
            // Any failure here, including an intent with no extras bundle, is caught and leaves
            // dstMember null.
            dstMember = (MemberInstance) intent.getExtras().get("dst_data_member" );
        } catch (Throwable e) {
            e.printStackTrace();
        }

        cancelButton = (Button) findViewById(R.id.btn_Cancel);
        reportButton = (Button) findViewById(R.id.btn_report);

        contentEdit = (EditText) findViewById(R.id.edtContent);
        reasonView = (TextView) findViewById(R.id.tvReportReason);
        dstNickView = (TextView) findViewById(R.id.tvDstNick);

        //title start
        titleLayout = findViewById(R.id.RLayoutForTitle);
        titleView = (TextView) titleLayout.findViewById(R.id.tvTitle);
        backLayout = (RelativeLayout) titleLayout.findViewById(R.id.btnBack);

        titleView.setText(getResources().getString(R.string.top_title_09));

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //title end

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReport();
            }
        });

        // Without a target member, neither the nickname nor the reason picker is set up, so
        // reasonNo stays -1 and submitReport stops at its reason check before dstMember is used.
        if (dstMember != null) {

            if (dstMember.getDst_nick() != null) {
                dstNickView.setText(dstMember.getDst_nick());
            }

            reasonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SinglePickerDialog picker = new SinglePickerDialog(instance, OptionLists.getReportOptions(instance), "report");
                    picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Only a confirmed pick updates the reason, so dismissing without
                            // confirming keeps any earlier choice. Example: picking the third
                            // option (index 2) sets reasonNo to 3 and shows that option's text.
                            if (picker.isOk()) {
                                reasonNo = picker.selectedIndex + 1;
                                reasonView.setText(picker.selectedValue);
                            }
                        }
                    });
                    picker.show();
                }
            });
        }
    }

    /**
     * Checks run in order: a missing reason first, then empty content, and each shows its own
     * alert and sends nothing. Content is compared exactly with the empty string, so
     * whitespace-only text passes. The reason's displayed text is sent as cause_msg next to its
     * number.
     */
    private void submitReport() {
        String content = contentEdit.getText().toString();

        if (reasonNo == -1) {
            CommonAlertDialog dialog = new CommonAlertDialog(this, false, false);
            dialog.setContent(getResources().getString(R.string.dialog_msg_48));
            dialog.show();
            return;
        }

        if (content.equals("")) {
            CommonAlertDialog dialog = new CommonAlertDialog(this, false, false);
            dialog.setContent(getResources().getString(R.string.dialog_msg_34));
            dialog.show();
        } else {
            UserReportActivity me = instance;
            Handler suc_handler = handler;
            Handler err_handler = null;
            err_handler = handler;
            // The request is built only when the stored member number is not -1; in that case
            // nothing is sent and no alert appears.
            Integer mem_no = user_no;
            String dst_no = "" + dstMember.getDst_no();
            String cause = "" + reasonNo;
            String cause_msg = reasonView.getText().toString();

            if (mem_no != null && mem_no != -1) {
                ApiRequest request = new ApiRequest(me);

                // The request shows a progress indicator while it runs. The same handler is set
                // for success and error, so both outcomes go through the same JSON handling.
                request.showProgress = true;
                request.addParam("mem_no", String.valueOf(mem_no));
                request.addParam("dst_no", String.valueOf(dst_no));
                request.addParam("cause_no", cause);
                request.addParam("cause_msg", cause_msg);
                request.addParam("device_id", DeviceInfo.getDeviceId(me));
                request.addParam("content", content);

                if (suc_handler != null) request.successHandler = suc_handler;
                if (err_handler != null) request.errorHandler = err_handler;

                request.execute("report.post");
            }
        }
    }
}
