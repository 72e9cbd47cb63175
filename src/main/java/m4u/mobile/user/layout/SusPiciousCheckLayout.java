/*
 * Custom LinearLayout that runs phone verification: the user enters a phone number, requests a
 * code, then types the code and confirms. Watchers and click listeners in this package toggle the
 * two buttons and call back into requestAuthNumber and getRegistOk, and the server results arrive
 * on two Handlers that report through UpdateUiListener. Both initSusPiciousCheckLayout and
 * setUpdateUiListener must be called before the user interacts, because listeners are attached
 * only in the former and most paths call the UI listener without a null check. The authVerified
 * flag and phoneNumber, both set by a code request, gate the confirm step.
 */
package m4u.mobile.user.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import m4u.mobile.user.R;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.CommonUtils;

import org.json.JSONObject;

/**
 * 휴대폰 인증코드 발송 및 검증
 */
public class SusPiciousCheckLayout extends LinearLayout {

    /**
     * Parsed with Integer.parseInt before confirming, so it must hold a decimal integer; when a
     * code is sent it is added as a parameter only if it is non-empty.
     */
    public String memNo;
    public String authType; // 비어 있으면 auth_device 사용
    /**
     * Cast to Activity by the text watchers, and replaced by initSusPiciousCheckLayout.
     */
    public Context context;
    public EditText phoneInput;
    public EditText authNumInput;
    public Button authRequestButton, okButton;
    public TextView serviceCenterView;
    public RelativeLayout closeButton;
    /**
     * Set through setUpdateUiListener; most calls on it assume it is non-null.
     */
    UpdateUiListener uiListener;
    public String savedPhone = null;
    /**
     * Trimmed phone text captured at request time; confirming goes ahead only if the field still
     * matches it exactly.
     */
    String phoneNumber;
    private TextView notAuthNumView;


    /**
     * Inflates the child views into this layout and starts with both action buttons disabled and
     * shown off; no listeners are attached until initSusPiciousCheckLayout.
     */
    public SusPiciousCheckLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.activity_check_suspicious_user_block, this, true);

        phoneInput = (EditText) findViewById(R.id.edtPhone);
        authNumInput = (EditText) findViewById(R.id.edtAuthNumInput);
        authRequestButton = (Button) findViewById(R.id.btnAuthNumRequest);
        okButton = (Button) findViewById(R.id.btnOk);
        notAuthNumView = (TextView) findViewById(R.id.tvNotAuthNum);
        serviceCenterView = (TextView) findViewById(R.id.tvServiceCenter);
        closeButton = (RelativeLayout) findViewById(R.id.btnClose);

        authRequestButton.setEnabled(false);
        authRequestButton.setBackgroundResource(R.drawable.ic_suspicious_btn_off);

        okButton.setEnabled(false);
        okButton.setBackgroundResource(R.drawable.ic_suspicious_btn_off);
    }

    private void restoreSavedPhone() {
        if (CommonUtils.hasLine1Number(context)) {
            savedPhone = CommonUtils.formatAndSavePhoneNumber(context);
            authRequestButton.setEnabled(true);
            authRequestButton.setBackgroundResource(R.drawable.ic_suspicious_btn_on);
            phoneInput.setText(savedPhone);
        } else {
            authRequestButton.setEnabled(false);
            authRequestButton.setBackgroundResource(R.drawable.ic_suspicious_btn_off);
            savedPhone = null;
            phoneInput.setText("");
        }
    }

    /**
     * Prefills the phone field when the device reports a line number and sets the request button
     * to match. The text is set before the watchers are attached, so the prefill does not trigger
     * them, which is why button state is set here by hand. Each call adds another pair of text
     * watchers.
     */
    public void initSusPiciousCheckLayout(Context context, String memNo, String type) {
        this.context = context;
        this.memNo = memNo;
        this.authType = type;

        if (CommonUtils.hasLine1Number(this.context)) {
            savedPhone = CommonUtils.formatAndSavePhoneNumber(this.context);
            authRequestButton.setEnabled(true);
            authRequestButton.setBackgroundResource(R.drawable.ic_suspicious_btn_on);
            phoneInput.setText(savedPhone);
        } else {
            authRequestButton.setEnabled(false);
            authRequestButton.setBackgroundResource(R.drawable.ic_suspicious_btn_off);
            savedPhone = null;
            phoneInput.setText("");
        }

        // 전화번호 입력 Watcher
        PhoneWatcher phoneWatcher = new PhoneWatcher(this);
        phoneInput.addTextChangedListener(phoneWatcher);

        // 인증번호 입력 Watcher
        AuthNumWatcher authNumWatcher = new AuthNumWatcher(this);
        authNumInput.addTextChangedListener(authNumWatcher);

        authRequestButton.setOnClickListener(new RequestClickListener(this));

        closeButton.setOnClickListener(new CloseClickListener(this));

        okButton.setOnClickListener(new OkClickListener(this));

        serviceCenterView.setOnClickListener(new ServiceCenterClickListener(this));

    }

    /**
     * Checks run in order: a code must have been sent (authVerified), the code field must be
     * non-empty, and the phone field must still equal phoneNumber. Each failure shows its own
     * message and stops. For example, after a code is sent for one number, editing the field to a
     * different number fails the third check.
     */
    final void getRegistOk() {
        String authNum = authNumInput.getText().toString();
        String phone = phoneInput.getText().toString().trim();
        // 인증번호 요청 여부 체크
        if (!authVerified) {
            uiListener.showError(getResources().getString(R.string.dialog_msg_11));
            return;
        }
        if (authNum == null || (authNum != null && authNum.length() == 0)) {
            uiListener.showError(getResources().getString(R.string.dialog_msg_05));
            return;
        }
        // 전화번호 검증 체크
        if (!phoneNumber.equals(phone)) {
            uiListener.showError(getResources().getString(R.string.dialog_msg_06));
            return;
        }
        registerDevice(responseHandler, Integer.parseInt(this.memNo), phone, authNum, this.authType);
    }

    /**
     * phoneNumber and savedPhone are recorded before validation, so even a rejected entry replaces
     * them.
     */
    void requestAuthNumber() {

        String phone = phoneInput.getText().toString().trim();

        phoneNumber = phone;
        savedPhone = phone;

        if (phone.length() == 0) {
            uiListener.showError(getResources().getString(R.string.dialog_msg_01));
            return;
        }
        // 전화번호 유효성 체크(길이)
        if (phone.length() < 13) {
            uiListener.showError(getResources().getString(R.string.dialog_msg_10));
            return;
        }

        sendAuthNumber(sendAuthHandler, this.memNo, phone, this.authType);
    }

    /**
     * Handles the confirm result. A true result calls onVerified. A false result hides the
     * not-auth notice, then shows it only when msg_type is auth_device, and otherwise passes the
     * message to onRequestFailed. JSON errors are caught and printed.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            JSONObject result = (JSONObject) message.obj;

            try {
                if (result.getBoolean("result")) {
                    if (uiListener != null) {
                        uiListener.onVerified();
                    }
                } else {
                    String type = result.getString("msg_type");
                    notAuthNumView.setVisibility(GONE);

                    if (type != null && type.equals("auth_device")) {
                        notAuthNumView.setVisibility(VISIBLE);
                    } else {
                        uiListener.onRequestFailed(message);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set true once a send succeeds and never cleared in this class, so every later confirm passes
     * the first check.
     */
    private boolean authVerified;
    /**
     * Handles the send result and is also registered as the error handler. On success it disables
     * the request button, shows the server's errmsg when present and non-empty or else a default
     * notice, then starts the timer.
     */
    Handler sendAuthHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            JSONObject result = (JSONObject) message.obj;

            try {
                if (result.getBoolean("result")) {

                    authVerified = true;
                    authRequestButton.setEnabled(false);

                    if (!result.isNull("errmsg") && result.getString("errmsg").length() > 0) {
                        uiListener.showError(result.getString("errmsg"));
                    } else {

                        uiListener.showError(getResources().getString(R.string.dialog_msg_07));
                    }

                    // 일정 시간 후 인증번호 요청 버튼 재활성화
                    startTimer();

                } else {

                    uiListener.onRequestFailed(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Creates a new AuthTimer on each call; earlier timers are not cancelled here.
     */
    private void startTimer() {
        AuthTimer authTimer = new AuthTimer(this);
        authTimer.start();
    }

    /**
     * 폰인증 발송
     */
    private void sendAuthNumber(Handler handler, String memberNo, String mobile, String type) {

        // A null or empty type falls back to auth_device, the same default registerDevice uses.
        if (type == null || (type != null && type.length() == 0)) {
            type = "auth_device";
        }

        Context ctx = context;
        ApiRequest request = new ApiRequest(ctx);
        request.showProgress = true;
        // 서버 주소의 첫 부분에 dev 가 있으면 개발 서버
        if (ServerApi.getServerHost(ctx).substring(0, ServerApi.getServerHost(ctx).indexOf(".")).indexOf("dev")
                != -1) {
            request.realServer = false;
        } else {
            request.realServer = true;
        }
        if (memberNo != null && memberNo.length() > 0) {
            request.addParam("mem_no", memberNo);
        }
        request.addParam("mem_mobile", mobile);
        request.addParam("auth_type", type);
        request.addParam("device_id", DeviceInfo.getDeviceId(ctx));
        // The same handler receives both success and error results, so sendAuthHandler must cope
        // with either.
        if (handler != null) {
            request.resultHandler = handler;
        }
        if (handler != null) {
            request.errorHandler = handler;
        }
        request.execute("send.auth.mobile");
    }

    /**
     * 폰인증 확인
     */
    private void registerDevice(Handler handler, Integer memberNo, String mobile, String authNum, String type) {

        if (type == null || (type != null && type.length() == 0)) {
            type = "auth_device";
        }

        // Passes the handler as both the result handler and the error handler, so responseHandler
        // sees failures too.
        ServerApi.sendMobileAuthConfirm(context, handler, handler, memberNo, mobile, authNum, type, true);
    }

    /**
     * Must be called before any button is used, since showError and onRequestFailed are called
     * without null checks.
     */
    public void setUpdateUiListener(UpdateUiListener listener) {
        this.uiListener = listener;
    }

    /**
     * Callbacks the host supplies: onVerified fires on a confirmed code, onRequestFailed on a
     * failed send or confirm, showError for validation and server messages, and
     * onServiceCenterClick for the service-center link.
     */
    public interface UpdateUiListener {
        void onVerified();

        void onRequestFailed(Message msg);

        void showError(String message);

        void onServiceCenterClick();

        void onCancel();
    }
}
