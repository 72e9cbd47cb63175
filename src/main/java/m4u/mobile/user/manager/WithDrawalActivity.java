/*
 * Runs an account-withdrawal screen: it shows the member's stored phone number, requests a
 * verification code for it, lets the member pick a withdrawal reason from a list dialog, and then
 * either confirms the code or sets the member inactive. Server replies arrive as JSONObject
 * messages on three Handlers. sendCodeHandler marks the code as sent and locks the send button for
 * three minutes. withdrawHandler reports the confirmation result, and inactiveHandler saves the
 * inactive state to preferences and leaves the screen. requestWithdraw refuses to run until a code
 * request has succeeded, while submitInactive needs a chosen reason and a non-empty code.
 */
package m4u.mobile.user.manager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.SelectListDialog;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.util.OptionLists;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.module.PrefUtil;

import org.json.JSONObject;

public class WithDrawalActivity extends BaseActivity 
{
	/**
	 * Set in onCreate to the most recently created instance and used as the Context for dialogs
	 * and option lists; nothing shown clears it.
	 */
	public static WithDrawalActivity instance;
	public static WithDrawalActivity getInstance(){
		return instance;
	}
	
	private LinearLayout bottomLayout;
	private View titleBarView;
	private TextView titleText;
	private RelativeLayout backLayout;
	private TextView exitMsgText;
	EditText codeEdit;
	Button sendCodeButton;
	private TextView phoneNumText;
	private TextView reasonText;
	private EditText memoEdit;
	private Button cancelButton;
	private Button sendButton;	
	private Button registOkButton;	
	
	private int memberNo;
	/**
	 * Becomes true only when the server accepts a code request; nothing here resets it, so a later
	 * failed request leaves it true.
	 */
	private boolean codeSent;
	/**
	 * Stays -1 until a reason is chosen; after that it holds the dialog's zero-based selectedId
	 * plus one, so the first list entry gives 1.
	 */
	private int reason_index = -1;
	
	/**
	 * Removes every non-digit character and writes the result into codeEdit; for example "12-34 5"
	 * becomes "12345".
	 */
	private void filterDigits(final String input)
	{
		Pattern p ;
		Matcher m ;
		
		// The pattern matches one non-digit at a time; appendReplacement drops each match and
		// appendTail copies whatever follows the last one.
		p = Pattern.compile("([^\\d])");
		m = p.matcher(input);
		StringBuffer sb = new StringBuffer();
		while(m.find())
		{
			m.appendReplacement(sb, "");
		}
		m.appendTail(sb);
		
		if (codeEdit != null)
			codeEdit.setText(sb.toString());		
	}
	
	/**
	 * Strips every non-digit character and puts the result into the code field.
	 */ 
	public final void digitsOnly(final String input)
	{
		Pattern p ;
		Matcher m ;
		
		p = Pattern.compile("([^\\d])");
		m = p.matcher(input);
		StringBuffer sb = new StringBuffer();
		while(m.find())
		{
			m.appendReplacement(sb, "");
		}
		m.appendTail(sb);
		
		if (codeEdit != null)
			codeEdit.setText(sb.toString());		
	}
	 
	/**
	 * Reset hint when blank.
	 */ 
	private TextWatcher hintResetWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before,	final int count){}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

		@Override
		public void afterTextChanged(final Editable s) 
		{
			
			// The hint is restored only when the memo is fully emptied; any other text leaves it
			// as it is.
			if (s.toString().equals("")) 
			{
				memoEdit.setHint(getResources().getString(R.string.hint_msg_12));
			}
		}
	};

	
	/**
	 * Expects msg.obj to be a JSONObject. If reading "result" throws, the exception is only
	 * printed, so no dialog appears and codeSent stays unchanged.
	 */
	Handler sendCodeHandler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {
			JSONObject result = (JSONObject) msg.obj;

			try {
				if (result.getBoolean("result") == true) {
					codeSent = true;

					sendCodeButton.setEnabled(false);//disable auth btn

					startCountdown();

					errorDialog(getResources().getString(R.string.dialog_msg_07));	// auth done

				} else {
					errorDialog(msg);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}		
		}
	};
	/**
	 * Copied from the inherited user_phone_num in onCreate; validatePhone calls length() on it, so
	 * it must be non-null by the time the button is pressed.
	 */
	String phoneNum = null;
	

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		
		arrActivity.add(this);	
		setContentView(R.layout.activity_withdraw);
		
		user_gen = PrefUtil.getString(this, "MEM_GEN");
		
		memberNo = PrefUtil.getInt(this, "MEM_NO");
		
		// A stored MEM_NO of -1 means no logged-in member, so the screen redirects to login; the
		// return stops any views or listeners from being bound.
		if(memberNo == -1){
			nextActionPageController.goLogin();
			finish();
			return;
		}
		
		bottomLayout = (LinearLayout)findViewById(R.id.bottomLy);
		
		cancelButton = (Button)findViewById(R.id.cancel);
		sendButton = (Button)findViewById(R.id.sendBtn);
		registOkButton = (Button)findViewById(R.id.registOkBtn);
		codeEdit = (EditText)findViewById(R.id.registNumTv);
		sendCodeButton = (Button)findViewById(R.id.registSendBtn);
		phoneNumText = (TextView)findViewById(R.id.tvPhoneNum);
		memoEdit = (EditText)findViewById(R.id.content);
		reasonText = (TextView)findViewById(R.id.editDrop);
		
		titleBarView = findViewById(R.id.LLayoutForTitleBar);
		titleText = (TextView) titleBarView.findViewById(R.id.tvTitle);
		backLayout = (RelativeLayout) titleBarView.findViewById(R.id.btnBack);
		exitMsgText = (TextView) findViewById(R.id.tvExitUserMsgConvert);
		updateUIChangerController.changeLeaveTopMsg(this, exitMsgText);
		titleText.setText(getResources().getString(R.string.top_title_22));
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		reasonText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once the dialog is dismissed, only an OK result updates reason_index and the
				// label; both read the same withdrawal-type array, so the stored index and the
				// shown text stay in step.
				final SelectListDialog dialog = new SelectListDialog(instance, CommonUtils.toArrayList(OptionLists.getWithdrawTypes(instance)), 
						"leave");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						if( dialog.isOk() ){
							reason_index = dialog.selectedId + 1;
							reasonText.setText(OptionLists.getWithdrawTypes(instance)[dialog.selectedId]);
						}
					}
				});
				dialog.show();
			}
		});
		
		/**
		 * Reset hint when blank.
		 */ 
		memoEdit.addTextChangedListener(hintResetWatcher);
		////////////////////////////////////////////////////////////////////////////////
		// 본인 인증
		//
		try
		{
			phoneNum = user_phone_num;
			phoneNumText.setText(phoneNum);
		}catch (Exception e)
		{
			phoneNumText.setText("");
		}

		sendCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				validatePhone();
			}
		});
		////////////////////////////////////////////////////////////////////////////////

		registOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the entered code for confirmation; this is blocked until a code request
                // has succeeded.
                requestWithdraw();
            }
        });
		
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the confirm path, submitInactive does not check codeSent; it checks only
				// the reason and that the code is non-empty.
				submitInactive();
			}
		});
		
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Re-enables the send-code button after three minutes.
	 */
	private void startCountdown() {
		// The total is 180000 ms with 1000 ms ticks; onTick does nothing, and only onFinish
		// matters, re-enabling the send-code button after 180 seconds.
		new CountDownTimer(180000L, 1000L) {

			@Override
			public void onTick(long millisUntilFinished) {
            }

			@Override
			public void onFinish() {
				sendCodeButton.setEnabled(true);
			}					
		}.start();
	}
	
	private void validatePhone()
	{
		/*
		 * 번호확인
		 */
		if( phoneNum.length() == 0 ){
			CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
			dialog.setContent(getResources().getString(R.string.dialog_msg_01));
			dialog.show();
			return;
		}
		// Hyphens are removed before the length check, so "123-4567-8901" gives 11 digits and
		// passes, while "123-456-7890" gives 10 and is rejected.
		int index = phoneNum.indexOf("-");
		String digits = index >= 0 ? phoneNum.replaceAll("-", "") : phoneNum;
		if( digits.length() < 11 ){
			CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
			dialog.setContent(getResources().getString(R.string.dialog_msg_10));
			dialog.show();
			return;
		}

		/**
		 * 인증번호를 전송합니다. 기기에 따라 시간이 소요될 수 있습니다.
		 */
		final CommonAlertDialog dialog = new CommonAlertDialog(instance, true, false);
		dialog.setContent(getResources().getString(R.string.dialog_msg_03));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// Only an OK answer clears the old code and asks the server for a new one;
				// cancelling does nothing.
				if( dialog.isOk() ){
					codeEdit.setText("");
					requestCode();
				}
			}
		});
		dialog.show();
	}

	private void requestWithdraw(){
		String code = codeEdit.getText().toString();
		
		// This guard ensures a code can only be confirmed after sendCodeHandler has seen a
		// successful reply.
		if( !codeSent ){
			/**
			 * 본인인증 요청하세요.
			 */
			CommonAlertDialog dialog = new CommonAlertDialog(this, false, false);
			dialog.setContent(getResources().getString(R.string.dialog_msg_11));
			dialog.show();
			return;
		}
		
		/**
		 * 인증번호 확인
		 */
		if( code.length() == 0 ){
			CommonAlertDialog dialog = new CommonAlertDialog(this, false, false);
			dialog.setContent(getResources().getString(R.string.dialog_msg_05));
			dialog.show();
			return;
		}

		// withdrawHandler is passed for both handler parameters, so every reply from this call
		// reaches the same result check.
		ServerApi.sendMobileAuthConfirm(this, withdrawHandler, withdrawHandler, user_no, phoneNum, code, "leave", true);
	}
	
	private Handler withdrawHandler = new Handler(){
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject)msg.obj;
			
			try{
				// A successful reply only shows a message; the screen stays open and no preference
				// is changed.
				if( result.getBoolean("result") == true ){
					CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
					dialog.setContent(getResources().getString(R.string.dialog_msg_69));
					dialog.show();
				}
				else{
					errorDialog(msg);
				}
			}
			catch( Exception e ){
				e.printStackTrace();
			}
		};
	};

	private void requestCode(){
		ServerApi.sendMobileAuth(this, sendCodeHandler, sendCodeHandler, phoneNum, "leave", null, null, true);
	}
	
	private void submitInactive()
	{
		String code = codeEdit.getText().toString();
		Editable memo = memoEdit.getText();
		
		if( reason_index == -1 ){
			CommonAlertDialog dialog = new CommonAlertDialog(this, false, false);
			dialog.setContent(getResources().getString(R.string.dialog_msg_70));
			dialog.show();
			return;
		}
		
		if( code.length() == 0 ){
			CommonAlertDialog dialog = new CommonAlertDialog(this, false, false);
			dialog.setContent(getResources().getString(R.string.dialog_msg_05));
			dialog.show();
			return;
		}
		
		// Sends the one-based reason index together with the inactive type "E" and user_phone_num
		// rather than phoneNum.
		set_member_inactive(inactiveHandler, user_no, reason_index, "E", user_phone_num, code, true);
	}
	
	private Handler inactiveHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			JSONObject result = (JSONObject) msg.obj;
			
			try
			{
				if( result.getBoolean("result") == true )
				{
					// When the reply has no inactive_type, "E" is stored instead, matching the
					// type sent in submitInactive.
					PrefUtil.putString(WithDrawalActivity.this, "leave_ok", "Y");
					if( ! result.isNull("inactive_type")){
						PrefUtil.putString(WithDrawalActivity.this, "MEM_INACTIVE_TYPE", result.getString("inactive_type"));
					}
					else{
						PrefUtil.putString(WithDrawalActivity.this, "MEM_INACTIVE_TYPE", "E");
					}
					clearAllNotification();
					// The screen is left only when the reply carries a non-null errmsg or msg; if
					// it has neither, the activity stays open even though the inactive state has
					// already been saved.
					if( ! result.isNull("errmsg")){
						String errMsg = result.getString("errmsg");
						
						goDiapause();
					}
					else if( ! result.isNull("msg"))
					{
						String errMsg = result.getString("msg");
						
						goDiapause();
						
					}
					
					
				}
				else
				{
					errorDialog(msg);
				}
			}
			catch( Exception e ){
			}
		};
	};
	
	/**
	 * Moves to the next page first and then finishes, so this screen is not left on the back
	 * stack.
	 */
	private void goDiapause()
	{ 
		nextActionPageController.goDiapause05(true);
		finish();
	}
}
