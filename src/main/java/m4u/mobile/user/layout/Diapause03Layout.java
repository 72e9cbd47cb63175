/*
 * Runs a two-step phone check that ends the member's inactive state of type "D". setupUI prefills
 * the phone field from the device when CommonUtils reports a line-1 number, then places focus on
 * the auth code or phone field. The receive button validates the phone text and asks
 * ServerApi.sendMobileAuth for a code of type "inactive"; the reply, handled by inactiveHandler,
 * sets authVerified. The OK button proceeds only once authVerified is true and a code is typed,
 * then sends ServerApi.requestInactiveLogin, whose reply in authHandler clears the inactive state
 * and calls onAuthDone. setUpdateUiListener must come before any tap, because the handlers call
 * the listener unchecked.
 */
package m4u.mobile.user.layout;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.CommonUtils;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Diapause03Layout extends LinearLayout {

	public Context context;

	UiListener listener;

	/**
	 * Set only by a successful code request in inactiveHandler and never reset here, so after one
	 * successful request the OK button stays unlocked for this view's lifetime.
	 */
	boolean authVerified;

	/**
	 * Filled only when setupUI or loadSavedInfo finds a line-1 number; otherwise these keep their
	 * earlier values, which start as null.
	 */
	public String savedAuthKey = null;
	public String savedAuthSeq = null;
	public String savedAuthExtra = null;

	public EditText phoneInput;
	public EditText authNumInput;
	public Button receiveAuthButton;
	public RelativeLayout backButton;
	public TextView serviceCenterButton;
	public TextView titleText;
	public Button okButton;

	public String phoneNum = null;
	public int memberNo;
	private View titleBar;

    public Diapause03Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
		this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_diapause_page_03, this, true);

		titleBar = findViewById(R.id.LLayoutForTitleBar);
		titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
		backButton = (RelativeLayout) titleBar.findViewById(R.id.btnBack);

		titleText.setText(getResources().getString(R.string.diapause_title_03));


		okButton = (Button) findViewById(R.id.btnOk);
		serviceCenterButton = (TextView) findViewById(R.id.btnServiceCenter);
		authNumInput = (EditText) findViewById(R.id.input_authNum);
		receiveAuthButton = (Button) findViewById(R.id.auth_receive);
		phoneInput = (EditText) findViewById(R.id.edtPhoneNum);

    }

	public EditText getEdtInputAuthNum()
	{
		return authNumInput;
	}

	public void setEdtInputAuthNum(EditText edtInputAuthNum)
	{
		this.authNumInput = edtInputAuthNum;
	}

	public void setupUI(Context mContext){

		context = mContext;
		memberNo = PrefUtil.getInt(context, "MEM_NO");

		titleText.setText(getResources().getString(R.string.diapause_title_03));

		// Formatting may insert separators into the field, so the length checks below count those
		// characters as well as digits.
		phoneInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

		if(CommonUtils.hasLine1Number(context))
		{
			phoneNum = CommonUtils.formatAndSavePhoneNumber(context);
			// The field is enabled in both branches, so a prefilled number can still be edited.
			phoneInput.setEnabled(true);

			savedAuthKey = CommonUtils.getPhoneSegment(context, 0);
			savedAuthSeq = CommonUtils.getPhoneSegment(context, 1);
			savedAuthExtra = CommonUtils.getPhoneSegment(context, 2);

			phoneInput.setText(phoneNum);
		}
		else
		{
			phoneNum = null;
			phoneInput.setEnabled(true);
		}

		// 휴대폰 번호가 없을때 키패드 올라오게 하는 부분
		if(phoneNum != null && phoneNum.toString().length() > 0){
			authNumInput.setFocusable(true);
			authNumInput.requestFocus();
			authNumInput.setFocusableInTouchMode(true);
		}else{
			phoneInput.requestFocus();
			phoneInput.setFocusable(true);
			phoneInput.setFocusableInTouchMode(true);
		}

		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable et) {

				String s = et.toString();

				// Counts every character, including any separators the formatter added. A text of
				// 13 characters, such as 11 digits plus two separators, moves focus to the auth
				// code field, while 12 characters do not.
				if(s.length() > 12)
				{
					// 전화번호(11자리) 입력 끝난 상태에서 인증번호 입력하기 위한 처리
					phoneInput.clearFocus();
					authNumInput.requestFocus();
					authNumInput.setCursorVisible(true);
				}
			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBack();
			}

		});

		receiveAuthButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String phoneLogin = phoneInput.getText().toString();
				phoneNum = phoneInput.getText().toString();

				// Empty text and text under 11 characters each show their own message and send
				// nothing; the length again counts separators, not just digits.
				if (phoneLogin.length() == 0) {
					showDialog(getResources().getString(R.string.dialog_msg_01));
					return;
				} else if (phoneLogin.length() < 11) {
					showDialog(getResources().getString(R.string.dialog_msg_10));
					return;
				} else {
					String phoneNum = phoneInput.getText().toString();
					requestAuthNumber(phoneNum);

				}
			}
		});

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String phoneLogin = phoneInput.getText().toString();
				String authNum = authNumInput.getText().toString();

				// The verification gate is checked before the code, so with no successful code
				// request the user sees dialog_msg_11 even if the code field is empty.
				if (!authVerified) {
					showDialog(getResources().getString(R.string.dialog_msg_11));
					return;
				}

				if (authNum.length() == 0) {
					showDialog(getResources().getString(R.string.dialog_msg_05));
					return;
				}

				// 인증확인
				sendVerify(authHandler, memberNo, "D", phoneLogin, authNum);

			}
		});

		serviceCenterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onServiceCenter();
			}
		});
	}

	/**
	 * Repeats setupUI's prefill and focus steps. Each call registers one more focus TextWatcher on
	 * the phone field, so these accumulate.
	 */
	private void loadSavedInfo()
	{

		if(CommonUtils.hasLine1Number(context))
		{
			phoneNum = CommonUtils.formatAndSavePhoneNumber(context);
			phoneInput.setEnabled(true);

			savedAuthKey = CommonUtils.getPhoneSegment(context, 0);
			savedAuthSeq = CommonUtils.getPhoneSegment(context, 1);
			savedAuthExtra = CommonUtils.getPhoneSegment(context, 2);

			phoneInput.setText(phoneNum);
		}
		else
		{
			phoneNum = null;
			phoneInput.setEnabled(true);
		}

		// 휴대폰 번호가 없을때 키패드 올라오게 하는 부분
		if(phoneNum != null && phoneNum.toString().length() > 0){
			authNumInput.setFocusable(true);
			authNumInput.requestFocus();
			authNumInput.setFocusableInTouchMode(true);
		}else{
			phoneInput.requestFocus();
			phoneInput.setFocusable(true);
			phoneInput.setFocusableInTouchMode(true);
		}

		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable et) {

				String s = et.toString();

				if(s.length() > 12)
				{
					// 전화번호(11자리) 입력 끝난 상태에서 인증번호 입력하기 위한 처리
					phoneInput.clearFocus();
					authNumInput.requestFocus();
					authNumInput.setCursorVisible(true);
				}
			}
		});
	}

	private void requestAuthNumber(String phoneNumber) {

		// Selects the phone text and posts the keyboard request to the message queue, so it runs
		// after the current click handling finishes.
		phoneInput.selectAll();
		new Handler().post(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(phoneInput, 0);
			}
		});

		String phoneNum = phoneInput.getText().toString();
		sendRequest(inactiveHandler, phoneNum, "inactive");

	}

	private void resendAuthNumber(String phoneNumber) {

		String phoneNum = phoneInput.getText().toString();
		sendRequest(inactiveHandler, phoneNum, "inactive");
	}

	/**
	 * Counts down 180000 ms (three minutes) with one-second ticks that do nothing, then re-enables
	 * the auth code field.
	 */
	private void startAuthTimer()
	{
		CountDownTimer timer = new CountDownTimer(180000, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				authNumInput.setEnabled(true);
			}
		};
		timer.start();
	}

	/**
	 * Moves focus and a visible cursor from one field to another, the same steps the phone
	 * watchers take inline.
	 */
	private static void focusAuthInput(EditText from, EditText to) {
		from.clearFocus();
		to.requestFocus();
		to.setCursorVisible(true);
	}

	public void setUpdateUiListener(UiListener listener)
	{
		this.listener = listener;
	}

	// 인증번호 요청시
	private void sendRequest(Handler nextHandler, String phoneNum, String authType)
	{
		ServerApi.sendMobileAuth(context, nextHandler, nextHandler, phoneNum, authType, null, null, true);
	}

	// 인증번호 확인시
	private void sendVerify(Handler nextHandler, Integer memberNo, String inactiveType, String phoneNum, String authNum)
	{
		ServerApi.requestInactiveLogin(context, nextHandler, nextHandler, memberNo, inactiveType, phoneNum, authNum, true);
	}

	/**
	 * Handles the code request reply. A true result unlocks the OK button even when the server
	 * also sends an errmsg, which is then shown instead of the standard sent message.
	 */
	Handler inactiveHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			JSONObject item = (JSONObject) msg.obj;
			try
			{
				if (item.getBoolean("result"))
				{
					authVerified = true;
					if (!item.isNull("errmsg") && item.getString("errmsg").length()>0)
					{
						showError(msg);
					}
					else
					{
						showDialog(getResources().getString(R.string.dialog_msg_07));
					}
				}
				else
				{
					showError(msg);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
	};

	/**
	 * Handles the verification reply. On failure, the server's errmsg goes through showError and
	 * the inactive state is left as it is.
	 */
	Handler authHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			JSONObject item = (JSONObject) msg.obj;
			try
			{
				if (item.getBoolean("result"))
				{
					// diapause_auth_ok is stored as false on a successful check, and the member is
					// awake again, before onAuthDone runs.
					PrefUtil.putBoolean(context, "diapause_auth_ok", false);
					// Clearing these keys undoes what Diapause01Layout's success handler stored.
					PrefUtil.putString(context, "diapause_ok", null);
					PrefUtil.putString(context, "MEM_INACTIVE_TYPE", null);
					listener.onAuthDone();
				}
				else
				{
					showError(msg);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shows errmsg only if it is present and non-empty and the Activity behind context is not
	 * finishing. A non-Activity context makes the cast throw, which is only printed.
	 */
	public void showError(Message msg)
	{
		JSONObject item = (JSONObject) msg.obj;
		try
		{
			if (!item.isNull("errmsg") && !item.getString("errmsg").equals(""))
			{
				CommonAlertDialog dlg = new CommonAlertDialog(context, false, false);
				dlg.setContent(item.getString("errmsg"));
				if (!((Activity)context).isFinishing()) {
					dlg.show();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Null or empty content shows no dialog; the same Activity and finishing checks as showError
	 * apply.
	 */
	public void showDialog(String content)
	{
		try
		{
			if (content != null && content.length()>0) {

				CommonAlertDialog dlg = new CommonAlertDialog(context, false, false);
				dlg.setContent(content);

				if (!((Activity)context).isFinishing()) {
					dlg.show();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public interface UiListener {
		public void onBack();
		public void onServiceCenter();
		public void onAuthDone();
	}

}
