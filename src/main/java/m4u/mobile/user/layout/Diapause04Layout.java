/*
 * Shows a password entry screen. The constructor inflates the layout, finds its views and sets the
 * title. setupUI must be called afterwards to load the member number and id from PrefUtil and
 * attach the click handlers. A non-empty password is handed to the OnActionListener registered
 * through setUpdateUiListener; an empty one shows an alert instead.
 */
package m4u.mobile.user.layout;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.PrefUtil;

import org.json.JSONObject;

/**
 * 휴면해제 본인 인증
 */
public class Diapause04Layout extends LinearLayout {

    /**
     * Replaced by the argument to setupUI. The alert helpers cast it to Activity, so dialogs only
     * appear when it is an Activity.
     */
    Context context;
    private int             memberNo;
    private String          memberId;

    private View                titleBar;
    private TextView            titleText;
    private RelativeLayout      backButton;
    private EditText            passwordInput;

    private Button              okButton;
    private TextView            serviceCenterButton;

    public Diapause04Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.activity_diapause_page_04, this, true);

        titleBar = findViewById(R.id.LLayoutForTitleBar);
        // Title text and back button are looked up inside the title bar view, not across the whole
        // layout.
        titleText = titleBar.findViewById(R.id.tvTitle);
        backButton = titleBar.findViewById(R.id.btnBack);

        titleText.setText(getResources().getString(R.string.diapause_title_03));

        passwordInput = (EditText)findViewById(R.id.edtPwd);

        okButton = (Button)findViewById(R.id.btnOk);
        serviceCenterButton = (TextView)findViewById(R.id.btnServiceCenter);
    }

    public void setupUI(Context context) {

        // Overrides the constructor's context, so later alerts use the context passed here.
        this.context = context;
        memberNo = PrefUtil.getInt(this.context, "MEM_NO");

        titleText.setText(getResources().getString(R.string.diapause_title_03));
        memberId = PrefUtil.getString(this.context, "MEM_ID");

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must already be registered through setUpdateUiListener before the
                // first tap.
                listener.onBack();
            }
        });

        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only an empty field is rejected. Whitespace still counts as input, so a field
                // holding " " reaches onSubmit as typed.
                if(passwordInput.getText().toString().length() == 0) {
                    showMessage(getResources().getString(R.string.dialog_msg_19));
                    return;
                }

                // This class sends nothing to the server; the listener only receives the typed
                // text.
                listener.onSubmit(passwordInput.getText().toString());
            }
        });

        serviceCenterButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });


    }

    /**
     * Single callback target; each call to setUpdateUiListener replaces the previous one.
     */
    private OnActionListener listener;
    public void setUpdateUiListener(OnActionListener listener){
        this.listener = listener;
    }

    public interface OnActionListener{
        void onBack();
        void onSubmit(String passwordIng);

        void onServiceCenter();
    }

    /**
     * Reads errmsg from the JSONObject in msg.obj. Nothing is shown when errmsg is missing, null
     * or empty, or when the activity is finishing.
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
     * Any exception, such as the Activity cast failing, is printed and swallowed, so the alert
     * simply does not appear.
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
