/*
 * Collects a one-to-one inquiry and sends it to the server as "inquiry.send". The inquiry holds
 * the content, an email address, an inquiry type, a birth year, a phone number and a consent
 * checkbox. onCreate binds the views and fills in default picker values. It fills the phone fields
 * from the device's line number when one exists, or else adds watchers that move focus between the
 * phone parts. The picker dialogs write their choices into the shared fields type_no, birth and
 * nMailIndex, and into the visible labels. sendInquiry checks each field in turn and stops at the
 * first failure with an alert, then sends one request whose success and failure both go to
 * resultHandler.
 */
package m4u.mobile.user.manager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import java.util.Calendar;
import java.util.regex.Matcher;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.SinglePickerDialog;
import m4u.mobile.user.dialog.SinglePickerDialog2;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.util.OptionLists;

import org.json.JSONObject;

/**
 * 1:1 문의
 */
public class InquireActivity extends BaseActivity {

	/**
	 * Static handle set in onCreate and onResume. The pickers and dialogs use it as their Context, so
	 * it points at the most recently resumed instance and is cleared when that instance is destroyed.
	 */
	public static InquireActivity instance;
	private static InquireActivity getInstance() {
		return instance;
	}

	/**
	 * Holds the value returned by CommonUtils.formatAndSavePhoneNumber when the device reports a
	 * line number, and null otherwise; the number that is sent is built from the three phone
	 * fields instead.
	 */
	private String phone_mobile = null;
	/**
	 * Stays -1 only until onCreate sets it from the first inquire_type_index entry plus one; the
	 * type picker then overwrites it, and it is sent as type_no.
	 */
	private int type_no = -1;
	private EditText phone_num1;
	private EditText phone_num2;
	private EditText phone_num3;	
	
	private EditText content ;
	
	private TextView tvEmail;
	private EditText editEmail;	
	private EditText edtMail;				// 직접입력 받을 editText
	private TextView spMail;				// 미리 지정된 이메일 도메인을 표시할 text
	/**
	 * Set to the picked index plus one when a preset domain is chosen, so picking index 2 stores
	 * 3; it keeps -1 until then and after a direct-input choice.
	 */
	private int nMailIndex = -1;			// 이메일 도메인 index값
	
	private TextView sp;
	/**
	 * Year text without the suffix; sendInquiry sends it as mem_birth, while the sp label shows it
	 * with common_title_07 appended.
	 */
	private String birth;
	
	private CheckBox checkBox;
	
	private Button sendBtn;
	private LinearLayout LLayout;
	
	private View includeHeader;
	private TextView tvTitle;
	private RelativeLayout btnBack;	

	/**
	 * Gets a JSONObject in msg.obj for both success and failure. On result true it shows
	 * dialog_msg_68 and finishes on dismiss; on false it shows the server's msg. A JSON error,
	 * such as a missing "result" key, is only printed.
	 */
	private Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) { 		
			JSONObject jsonObject = (JSONObject) msg.obj;
			try {
				if ( jsonObject.getBoolean("result") )
				{
					CommonAlertDialog commonAlertDialog = new CommonAlertDialog(InquireActivity.this, false, false);
		    		commonAlertDialog.setContent(getResources().getString(R.string.dialog_msg_68));
		    		commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
						@Override
						public void onDismiss (DialogInterface dialog) {
							// 액티비티 종료
							finish();  
						}
					});
		    		commonAlertDialog.show();								
				}
				else 
				{
					// When result is false and msg is absent or JSON null, no dialog appears and
					// the form stays open for another try.
					if (!jsonObject.isNull("msg"))
					{
						String errMsg = jsonObject.getString("msg");

						CommonAlertDialog commonAlertDialog = new CommonAlertDialog(InquireActivity.this, false, false);
		        		commonAlertDialog.setContent(errMsg);
		        		commonAlertDialog.show();       				
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		arrActivity.add(this);		
		
		setContentView(R.layout.activity_inquire);
		
		// user_no is checked later to decide whether mem_no is added to the request.
		user_gen = PrefUtil.getString(this, "MEM_GEN");
		user_no = PrefUtil.getInt(this, "MEM_NO");

		LLayout = (LinearLayout) findViewById(R.id.LLayoutForCheck);
		sendBtn = (Button) findViewById(R.id.sendBtn);		
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		content = (EditText) findViewById(R.id.content);

		tvEmail = (TextView) findViewById(R.id.type);
		sp = (TextView) findViewById(R.id.birthType);
		
		phone_num3 = (EditText) findViewById(R.id.edtPhoneNum3);
		phone_num2 = (EditText) findViewById(R.id.edtPhoneNum2);
		phone_num1 = (EditText) findViewById(R.id.edtPhoneNum1);		
		edtMail = (EditText) findViewById(R.id.mailEt);		
		spMail = (TextView) findViewById(R.id.emailSp);
		editEmail = (EditText) findViewById(R.id.email);		

		includeHeader = findViewById(R.id.LLayoutForTitleBar);
		tvTitle = (TextView) includeHeader.findViewById(R.id.tvTitle);		
		btnBack = (RelativeLayout) includeHeader.findViewById(R.id.btnBack);		

		// 액션바 타이틀 설정
		tvTitle.setText(getResources().getString(R.string.top_title_21));
		
		// 상단 좌측 백키 기능
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish(); // 액티비티 종료
			}
		});
	
		// Line number를 지원하는 디바이스의 경우 단말의 전화번호를 채우고 입력 필드를 잠근다.
		if( CommonUtils.hasLine1Number(this) ) 
		{
			// The device number fills the three fields, and they are disabled, so the phone check
			// in sendInquiry passes without any typing.
			phone_mobile = CommonUtils.formatAndSavePhoneNumber(this);
			
			phone_num1.setEnabled(false);
			phone_num2.setEnabled(false);
			phone_num3.setEnabled(false);
			
			phone_num1.setText(CommonUtils.getPhoneSegment(this, 0));
			phone_num2.setText(CommonUtils.getPhoneSegment(this, 1));
			phone_num3.setText(CommonUtils.getPhoneSegment(this, 2));
		} else {
			phone_mobile = null;
			
			phone_num1.setEnabled(true);
			phone_num2.setEnabled(true);
			phone_num3.setEnabled(true);
			
			// Once the first part reaches 3 characters, focus jumps to the second part; both
			// callbacks request it, so the move happens whichever runs.
			phone_num1.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (phone_num1.getText().toString().length() == 3) {
						
						phone_num1.clearFocus();
						phone_num2.requestFocus();
						phone_num2.setCursorVisible(true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
		
				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() == 3) {
						phone_num2.requestFocus();
					}
				}
			});
			// The second part hands focus to the third at 4 characters, for example "1234".
			phone_num2.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (phone_num2.getText().toString().length() == 4) {
						phone_num2.clearFocus();
						phone_num3.requestFocus();
						phone_num3.setCursorVisible(true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() == 4) {
						phone_num3.requestFocus();
					}
				}
			});
			// The last part only drops focus at 4 characters, because there is no next field.
			phone_num3.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (phone_num3.getText().toString().length() == 4) {
						phone_num3.clearFocus();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					s.length();
				}
			});			
		}
		
		// The first entry of each list is the default label: mailArr[0] as the domain and
		// typeArr[0] as the inquiry type.
		String mailArr[] = OptionLists.getMailTypes(instance);
		String typeArr[] = OptionLists.getInquiryTypes(instance);
		
		// maxBirthYear is set before the default birth is worked out from it. In a year Y it
		// becomes Y-19, and the default birth becomes Y-29.
		OptionLists.maxBirthYear = Calendar.getInstance().get(Calendar.YEAR) - 19;
		birth = String.valueOf(OptionLists.maxBirthYear - 10);
		
		spMail.setText(mailArr[0]);
		tvEmail.setText(typeArr[0]);
		sp.setText(birth+getResources().getString(R.string.common_title_07));
		
		spMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SinglePickerDialog picker = new SinglePickerDialog(instance, OptionLists.getMailTypes(instance), "inquire_inquire_email");
				picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss (DialogInterface dialog) {
						if( picker.isOk() ) {
							// Choosing the last entry of R.array.mail switches to direct input:
							// edtMail is shown and spMail is hidden. sendInquiry then takes the
							// domain from edtMail because it is visible.
							if( picker.selectedIndex == getResources().getStringArray(R.array.mail).length - 1 ) {
								edtMail.setVisibility(View.VISIBLE);
								edtMail.requestFocus();
								spMail.setVisibility(View.GONE);
							} else {
								nMailIndex = picker.selectedIndex + 1;
								spMail.setText(picker.selectedValue);	
							}					
						}		
					}
				});
				picker.show();
			}
		});
		sp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final SinglePickerDialog2 picker = new SinglePickerDialog2(instance);
				picker.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss (DialogInterface dialog) {
						if( picker.isOk() ){
							// The year is minBirthYear plus the chosen offset; for example, with
							// an offset of 5 it is minBirthYear+5.
							birth = String.valueOf( OptionLists.minBirthYear + picker.selectedAge);
							sp.setText(birth + getResources().getString(R.string.common_title_07));	
						}
					}
				});
				picker.show();
			}
		});
		
		String typeNoArr[] = getResources().getStringArray(R.array.inquire_type_index);
		// The default type number is the first index entry parsed and plus one, so "0" gives 1; a
		// value that is not a number would throw NumberFormatException here.
		type_no = Integer.valueOf(typeNoArr[0]) + 1;				
		tvEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				final SinglePickerDialog picker = new SinglePickerDialog(instance, OptionLists.getInquiryTypes(instance), "report");
				picker.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss (DialogInterface dialog) {
						if( picker.isOk() ){
							// 문의유형 인덱스 배열
							String types[] = getResources().getStringArray(R.array.inquire_type_index);

							// 문의유형 인덱스값(선택 문자열의 index)
							int selectedIndex = picker.selectedIndex;
							// Maps the picked position through inquire_type_index and adds one, so
							// an entry "2" gives type_no 3.
							type_no = Integer.valueOf(types[selectedIndex]) + 1; 

							tvEmail.setText(picker.selectedValue);
						}
					}
				});
				picker.show();
			}
		});
		
		// Tapping anywhere on the consent row flips the checkbox, just as tapping the box itself
		// does.
		LLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( !checkBox.isChecked() ) checkBox.setChecked(true);
				else checkBox.setChecked(false);
		    }
		});

		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendInquiry();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		instance = this;
	}

	@Override
	public void onDestroy() {
		// The static handle is cleared only if it still points at this instance, so a newer
		// instance that resumed earlier keeps its handle.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Checks the content, email, consent and phone in that order, and each failure shows its own
	 * dialog message and returns before anything is sent. Content made only of spaces passes the
	 * empty check.
	 */
	private void sendInquiry() {
		String str = ((EditText)findViewById(R.id.content)).getText().toString();
		if(str.equals("")) {
			CommonAlertDialog commonAlertDialog = new CommonAlertDialog(instance, false, false);
    		commonAlertDialog.setContent(getResources().getString(R.string.dialog_msg_34));
    		commonAlertDialog.show();    		
			return;
		}
		
		String email = editEmail.getText().toString();
		if( email.equals("") ) {
			CommonAlertDialog commonAlertDialog = new CommonAlertDialog(instance, false, false);
    		commonAlertDialog.setContent(getResources().getString(R.string.dialog_msg_65));
    		commonAlertDialog.show();       				
			
			return;					
		}
		
		// validate email format
		String mailAddressStr = email + "@"; 
		if( edtMail.getVisibility() == View.VISIBLE ) {
			mailAddressStr += edtMail.getText().toString();
		} else {
			mailAddressStr += spMail.getText().toString();
		}
		Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(mailAddressStr);
        if( !matcher.matches() ) {
        	CommonAlertDialog commonAlertDialog = new CommonAlertDialog(instance, false, false);
    		commonAlertDialog.setContent(getResources().getString(R.string.dialog_msg_66));
    		commonAlertDialog.show();       				
			
			return;
        }
		
		if( !checkBox.isChecked() ) {
			CommonAlertDialog commonAlertDialog = new CommonAlertDialog(instance, false, false);
    		commonAlertDialog.setContent(getResources().getString(R.string.dialog_msg_67));
    		commonAlertDialog.show();

			return;					
		}
		
		// Each part only has to be non-empty; lengths and digits are not checked beyond that.
		if (phone_num1.getText().toString().length() == 0 || phone_num2.getText().toString().length() == 0 || phone_num3.getText().toString().length() == 0 ) {
			CommonAlertDialog commonAlertDialog = new CommonAlertDialog(instance, false, false);
    		commonAlertDialog.setContent(getResources().getString(R.string.dialog_msg_99));
    		commonAlertDialog.show();
			return;
		} else {
			String sPhoneNumber;
			
			// The parts are joined with no separators, so "010", "1234" and "5678" become
			// "01012345678".
			sPhoneNumber = phone_num1.getText().toString() + phone_num2.getText().toString() + phone_num3.getText().toString();

			// The bare year held in birth is sent as mem_birth, without the common_title_07 suffix
			// that the field shows.
			String birthText = birth;

			ApiRequest apiRequest = new ApiRequest(instance);
			apiRequest.showLoading = true;
			// 개발 서버인 경우
			if (ServerApi.getServerHost(instance).substring(0, ServerApi.getServerHost(instance).indexOf(".")).indexOf("dev") != -1) {
				apiRequest.isRealServer = false;
			} else {
				apiRequest.isRealServer = true;
			}
			// mem_no is sent only for a known member, meaning user_no is not null and not -1.
			if (user_no != null && user_no.intValue() != -1) {
				apiRequest.addParam("mem_no", String.valueOf(user_no));
			}
			apiRequest.addParam("mem_email", mailAddressStr);
			apiRequest.addParam("type_no", type_no + "");
			if (sPhoneNumber != null && sPhoneNumber.length() > 0) {
				apiRequest.addParam("mem_mobile", sPhoneNumber);
			}
			if (birthText != null && birthText.length() > 0) {
				apiRequest.addParam("mem_birth", birthText);
			}
			apiRequest.addParam("device_id", DeviceInfo.getDeviceId(instance));
			apiRequest.addParam("content", str);
			// Success and failure share one handler, which is why resultHandler branches on
			// "result".
			if (resultHandler != null) {
				apiRequest.successHandler = resultHandler;
			}
			if (resultHandler != null) {
				apiRequest.failHandler = resultHandler;
			}
			// Sends the request with a loading indicator shown; the reply reaches resultHandler.
			apiRequest.request("inquiry.send");
		}		
	}
}
