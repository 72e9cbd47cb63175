/*
 * A confirm dialog with OK and cancel buttons stores which one was pressed in the public field
 * result: 1 for OK, 2 for cancel. isOk reports only that one of the two buttons was pressed, not
 * which one.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;

public final class VideoChatBuyDialog extends BaseDialog {

    /**
     * This stays 0 when the dialog is closed without either button, and isOk then returns false.
     */
    public int result;
    private boolean confirmed;

    private LinearLayout container;
    private Button cancelButton;
    private TextView okButton;
    private TextView contentText;
    private TextView titleText;

    private int getResult() {
        return result;
    }

    public VideoChatBuyDialog(Context context) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        setContentView(R.layout.dialog_video_chat_buy_common);

        container = (LinearLayout) findViewById(R.id.layout);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        okButton = (TextView) findViewById(R.id.btnOk);
        contentText = (TextView) findViewById(R.id.tvContent);
        titleText = (TextView) findViewById(R.id.tvTitle);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                confirmed = true;
                result = 1;
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                confirmed = true;
                result = 2;
                dismiss();
            }
        });
    }

    /**
     * Both buttons set confirmed, so callers must read result to tell OK from cancel.
     */
    @Override
    public boolean isOk() {
        return confirmed;
    }

    @Override
    public void dismiss() {

        // The decor view is fetched and its value dropped. System.gc is only a request to the JVM
        // before the usual dismiss.
        getWindow().getDecorView();
        System.gc();

        super.dismiss();
    }
}
