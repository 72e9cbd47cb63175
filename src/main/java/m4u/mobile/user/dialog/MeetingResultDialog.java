/*
 * Shows the outcome of a meeting request. A type of "N" picks the failure message, button text and
 * icon, and any other value picks the success ones. OK waits 300 ms, sets isOk to true and
 * dismisses.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.util.CommonUtils;

public final class MeetingResultDialog extends BaseDialog {
    private Context context;

    public MeetingResultDialog(Context aContext, final String type) {
        super(aContext, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_meeting_sucess_ok);
        this.context = aContext;

        View ivSuccessOrFail = findViewById(R.id.ivSuccessOrFail);
        TextView dialogTextView = (TextView) findViewById(R.id.tvDialogContent);
        Button okButton = (Button) findViewById(R.id.ok);
        ImageView ivSuccessOrFail2 = (ImageView) findViewById(R.id.ivSuccessOrFail);
        user_gen = PrefUtil.getString(context, "MEM_GEN");
        user_no = PrefUtil.getInt(context, "MEM_NO");

        // type must be non-null; only the exact string "N" selects the failure branch, so "n" or
        // "" shows success.
        if (type.equals("N")) {
            CommonUtils.setColoredText(dialogTextView, context.getResources().getString(R.string.dialog_msg_110), context.getResources().getString(R.string.convert_text_17), context.getResources().getColor(R.color.color_ff7185), false);

            okButton.setBackgroundResource(R.drawable.btn_11_selector);
            okButton.setText(context.getResources().getString(R.string.button_text_28));

            ivSuccessOrFail2.setBackgroundResource(R.drawable.ic_fail_popup);
        } else {

            CommonUtils.setColoredText(dialogTextView, context.getResources().getString(R.string.dialog_msg_109), context.getResources().getString(R.string.convert_text_16), context.getResources().getColor(R.color.color_ff7185), false);
            // Both branches use the same button background; only the message, the button text and
            // the icon differ.
            okButton.setBackgroundResource(R.drawable.btn_11_selector);
            okButton.setText(context.getResources().getString(R.string.button_text_27));

            ivSuccessOrFail2.setBackgroundResource(R.drawable.ic_success_popup);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isOk = true;
                        dismiss();
                    }
                }, 300);

            }
        });

        okButton.setVisibility(View.VISIBLE);


    }

}
