/*
 * Runs the screen that identifies an existing member by region, birth year and a three-part mobile
 * number. ServerApi.sendMobileAuth sends the auth-code request and its reply goes to authHandler.
 * ApiRequest "find.idpw2.auth.mobile.confirm" then checks the typed code and replies to
 * resultHandler. A successful reply stores the user and calls loginDiapuaseStatus with
 * actionHandler, which can finish the screen, go to the main screen, or fetch a start page through
 * movePageHandler first. checkPhoneInput must run before requestAuthConfirm: it snapshots
 * phone1-phone3, and the authRequested flag, set only after a successful code request, guards the
 * later comparison against those snapshots.
 */
package m4u.mobile.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.data.UserData;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.SinglePickerDialog;
import m4u.mobile.user.dialog.SinglePickerDialog2;
import m4u.mobile.user.join.JoinActivity;
import m4u.mobile.user.login.LoginActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.module.UserStore;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.util.OptionLists;

import org.json.JSONObject;

public class FindIdPwActivity extends BaseActivity{
	/**
	 * Set to the most recently created screen in onCreate and never cleared here, so getInstance
	 * can return a finished activity.
	 */
	static FindIdPwActivity instance;
	EditText phoneNum1Edit, phoneNum2Edit, phoneNum3Edit, authNumEdit;
	Button authButton, registButton;
	TextView ageText, regionText;
	/**
	 * phone1-phone3 hold the number exactly as it was when the code was requested;
	 * requestAuthConfirm compares the current fields against them.
	 */
	String phone1, phone2, phone3, region, birthYear, phoneNumber = null;
	private TextView serviceText, titleText, messageText;
	private View titleLayout;
	private RelativeLayout backLayout;
	/**
	 * Becomes true only when authHandler receives result true; it stays true afterwards, even when
	 * the timer re-enables the auth button.
	 */
	boolean authRequested;
	
	/**
	 * Filled from the "move_page" field in movePageHandler and passed to goMain; it stays null
	 * when the server omits it.
	 */
	private String movePage = null;
	private String birthPending;

	public static FindIdPwActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		arrActivity.add(this);
		setContentView(R.layout.activity_find_account);
		bindViews();
		initInputs();
	}

	private void bindViews() {
		registButton = (Button) findViewById(R.id.btnRegistOk);
		serviceText = (TextView)findViewById(R.id.serviceBtn);
		authNumEdit = (EditText) findViewById(R.id.input_authNum);
		authButton = (Button) findViewById(R.id.auth_receive);
		phoneNum3Edit = (EditText) findViewById(R.id.phoneNum3);
		phoneNum2Edit = (EditText) findViewById(R.id.phoneNum2);
		phoneNum1Edit = (EditText) findViewById(R.id.phoneNum1);
		messageText = (TextView) findViewById(R.id.textView);
		ageText = (TextView) findViewById(R.id.tvSelectAge);
		regionText = (TextView) findViewById(R.id.tvSelectRegion);
		
		titleLayout = findViewById(R.id.RLayoutForTitle);
		titleText = (TextView)titleLayout.findViewById(R.id.tvTitle);
		backLayout = (RelativeLayout)titleLayout.findViewById(R.id.btnBack);
		
		titleText.setText(getResources().getString(R.string.top_title_02));
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Replaced with the dashed form of the typed number each time checkPhoneInput runs.
		phoneNumber = CommonUtils.formatAndSavePhoneNumber(instance);
		
		CommonUtils.setColoredText((TextView)findViewById(R.id.tvFindMsg), getResources().getString(R.string.common_text_03), getResources().getString(R.string.convert_text_11), getResources().getColor(R.color.color_ff7185), false);
	
		CommonUtils.setColoredText(serviceText, getResources().getString(R.string.common_text_04), getResources().getString(R.string.common_title_05), getResources().getColor(R.color.color_ff7185), true);
		
		regionText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				showRegionDialog();
			}
		});

		ageText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				showAgeDialog();
			}
		});
	}
	
	/**
	 * The dismiss listener looks the names up again and indexes that array with selectedIndex, so
	 * both lookups must return the same list in the same order.
	 */
	private void showRegionDialog() {
		//다이얼로그 생성
		final String[] regions = OptionLists.getRegion1Names(instance);
		final SinglePickerDialog singlePickerDialog = new SinglePickerDialog(this, regions, "region");
		singlePickerDialog.setOnDismissListener(new OnDismissListener() {
   			@Override
   			public void onDismiss(final DialogInterface dialog) {
   				// A cancelled picker leaves region and the label unchanged.
   				if(singlePickerDialog.isOk()) {
   					String[] regionNames = OptionLists.getRegion1Names(FindIdPwActivity.this);
   					region = regionNames[singlePickerDialog.selectedIndex];
   					regionText.setText(region);
   				}
   			}
   		});
   		singlePickerDialog.show();
	}

	private void showAgeDialog() {
   		final SinglePickerDialog2 singlePickerDialog2 = new SinglePickerDialog2(this);
   		singlePickerDialog2.setOnDismissListener(new OnDismissListener() {
   			@Override
   			public void onDismiss(final DialogInterface dialog) {
   				if(singlePickerDialog2.isOk()) {
	   				// The year is the list's minimum year plus the picked offset; with a minimum
	   				// of 1950 and offset 30 it becomes "1980". checkPhoneInput tests the label
	   				// text, not this field.
	   				birthYear = ""+(OptionLists.minBirthYear + singlePickerDialog2.selectedAge);
	   				ageText.setText(birthYear+getResources().getString(R.string.common_title_07));
   				}
   			}
   		});
   		//다이얼로그 보여주기
   		singlePickerDialog2.show();
	}
	
	/**
	 * Prefills the three phone fields from segments 0, 1 and 2 of the device number. If any lookup
	 * throws, the fields already filled stay and the auth button is enabled only when all three
	 * hold text. If that fallback itself throws, the method returns before any listener is
	 * attached.
	 */
	private void initInputs() {
		try {
			phoneNum1Edit.setText(CommonUtils.getPhoneSegment(instance, 0));
			phoneNum2Edit.setText(CommonUtils.getPhoneSegment(instance, 1));
			phoneNum3Edit.setText(CommonUtils.getPhoneSegment(instance, 2));
			authButton.setEnabled(true);
			authButton.setTextColor(getResources().getColor(R.color.color_ffffff));
		} catch (Exception e) {
	        /** 현재 단말의 전화번호를 구할수 없을때 */
			try {
				if (phoneNum1Edit.getText().toString().length() == 0 || phoneNum2Edit.getText().toString().length() == 0 || phoneNum3Edit.getText().toString().length() == 0) {
					authButton.setEnabled(false);
					authButton.setTextColor(getResources().getColor(R.color.color_ffffff));
				} else {
					authButton.setEnabled(true);
					authButton.setTextColor(getResources().getColor(R.color.color_ffffff));
				}
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
		}
		try {
			phoneNum1Edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
			        // A full 3-digit prefix moves focus to the middle field.
			        if (phoneNum1Edit.getText().toString().length() == 3) {
			        	phoneNum1Edit.clearFocus();
			        	phoneNum2Edit.requestFocus();
			        	phoneNum2Edit.setCursorVisible(true);
			        }
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Arguments mean: the other two fields, the field to focus next, the minimum
					// length for this field, and the lengths the other two must exceed. Enabling
					// needs this field at 3 or more and the other two at 4 or more.
					updateAuthButton(s, phoneNum2Edit, phoneNum3Edit, phoneNum2Edit, 3, 3, 3);
				}
			});

			phoneNum2Edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
			        // A 4-digit middle part moves focus to the last part.
			        if (phoneNum2Edit.getText().toString().length() == 4) {
			        	phoneNum2Edit.clearFocus();
			        	phoneNum3Edit.requestFocus();
			        	phoneNum3Edit.setCursorVisible(true);
			        }
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Enabling needs the prefix longer than 2 and the last part longer than 3; a
					// shorter middle part disables the button.
					updateAuthButton(s, phoneNum1Edit, phoneNum3Edit, phoneNum3Edit, 4, 2, 3);
					if (s.length() == 4) {
						phoneNum3Edit.requestFocus();
					}
				}
			});
            phoneNum3Edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// A complete last part sends focus to the auth-code field.
					if (phoneNum3Edit.getText().toString().length() == 4) {
						phoneNum3Edit.clearFocus();
						authNumEdit.requestFocus();
						authNumEdit.setCursorVisible(true);
			        }
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Example 010/1234/5678 while typing "8": length 4 is not below 4, both others
					// are non-empty, the prefix is 3 > 2 and the middle is 4 > 3, so the button
					// turns on and focus moves to the code field.
					updateAuthButton(s, phoneNum1Edit, phoneNum2Edit, authNumEdit, 4, 2, 3);
				}
			});
			authNumEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// The confirm button follows only whether any code text exists; the code's
					// length is not checked here.
					if (s.length() > 0) {
						registButton.setEnabled(true);
						registButton.setTextColor(getResources().getColor(R.color.color_ffffff));
					} else {
						registButton.setEnabled(false);
						registButton.setTextColor(getResources().getColor(R.color.color_ffffff));
					}
				}
			});
			authButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					checkPhoneInput();
				}
			});
			registButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					requestAuthConfirm();
				}
			});
			
			serviceText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					//고객센터 페이지로 이동
					nextActionPageController.goServiceCenter(false);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tests three cases in order. This field empty or shorter than segment1Length disables the
	 * button. Either other field empty disables it. This field longer than 2 while the others
	 * exceed segment2Length and segment3Length enables it. When no case matches, the button keeps
	 * its state. Focus moves to nextEdit once this field reaches exactly segment1Length.
	 */
	private void updateAuthButton(final Editable s, final EditText otherEdit1, final EditText otherEdit2, final EditText nextEdit, final int segment1Length, final int segment2Length, final int segment3Length) {
	        /** 입력이 비었거나 자릿수가 모자랄 때 */
	        if ((s.toString().length() == 0)||(s.toString().length()>0 && s.toString().length() < segment1Length)) {
	            authButton.setEnabled(false);
	            authButton.setTextColor(getResources().getColor(R.color.color_ffffff));
	        /** 첫번째 값이 공백이 아닌데 두번째 값이 삭제 되었을때 */
	        } else if (s.toString().length()>0&&(otherEdit1.getText().toString().length() == 0 ||otherEdit2.getText().toString().length() == 0)) {
	        	authButton.setEnabled(false);
	        	authButton.setTextColor(getResources().getColor(R.color.color_ffffff));
	        /** 첫번째 값이 공백이 아니고 두번째 값이 기존에 값을 가지고 있을때 */
	        } else if (s.toString().length()>2&&(otherEdit1.getText().toString().length() > segment2Length && otherEdit2.getText().toString().length() > segment3Length)) {
	        	authButton.setEnabled(true);
	        	authButton.setTextColor(getResources().getColor(R.color.color_ffffff));
	        }

	        if (s.length() == segment1Length) {//휴대폰 번호 포커스 이동
	        	nextEdit.requestFocus();
	        }
	}
	
	/**
	 * Removes every non-digit character by replacing each match with nothing, so "12-34 56"
	 * becomes "123456", then puts the result into the code field when that field exists.
	 */
	private void filterDigits(final String data) {
        final String regexp = "([^\\d])";             // 숫자 이외에 모든 문자를 찾음.
        final Pattern ptn = Pattern.compile(regexp);
        final Matcher mtc = ptn.matcher(data);
        final StringBuffer sb = new StringBuffer();
        while (mtc.find()) {
                mtc.appendReplacement(sb, "");       // 변경작업 : 공백으로 바꾸기
        }
        mtc.appendTail(sb);                          // 패턴과 매치된 나머지 글자 유지
        if(authNumEdit != null) {
        	authNumEdit.setText(sb.toString());
        }
	}

	/**
	 * Validates in this order: region chosen, age chosen, number non-empty, at least 11 digits.
	 * The first failing check shows its message and stops. Example: "010" + "123" + "4567" is 10
	 * digits and gets dialog_msg_10. Only when all checks pass does a confirmation dialog appear.
	 */
	private void checkPhoneInput(){
		//입력 값 받아 숫자 사이에 '-' 삽입
		phone1 = phoneNum1Edit.getText().toString();
		phone2 = phoneNum2Edit.getText().toString();
		phone3 = phoneNum3Edit.getText().toString();
		String confirmPhoneNum = phoneNum1Edit.getText().toString()+phoneNum2Edit.getText().toString()+phoneNum3Edit.getText().toString();
		phoneNumber = phoneNum1Edit.getText().toString() + "-" + phoneNum2Edit.getText().toString() + "-" +phoneNum3Edit.getText().toString();
		
		if(regionText.getText().toString().length() == 0) {
			CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
			dialog.setContent(getResources().getString(R.string.dialog_msg_08));
			dialog.show();
		}else if(ageText.getText().toString().length() == 0) {
			CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
			dialog.setContent(getResources().getString(R.string.dialog_msg_09));
			dialog.show();
		}else if(confirmPhoneNum.length() == 0) {
			CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
			dialog.setContent(getResources().getString(R.string.dialog_msg_01));
			dialog.show();
		}else if(confirmPhoneNum.length() < 11) {
			CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
			dialog.setContent(getResources().getString(R.string.dialog_msg_10));
			dialog.show();
		}else {
			final CommonAlertDialog dialog = new CommonAlertDialog(instance, true, false);
			dialog.setContent(getResources().getString(R.string.dialog_msg_03));
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog2) {
					// Clearing the code field first also disables the confirm button through its
					// watcher, so a stale code cannot be sent with the new request.
					if(dialog.isOk()) {
						authNumEdit.setText("");
						requestFindIdPw();
					}else {
						phoneNum3Edit.selectAll();
						// Posting defers the keyboard request to a later message on the main
						// thread, after this dismiss callback has returned.
						new Handler().post(new Runnable() {
							public void run() {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(phoneNum3Edit, 0);
							}
						});
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * The authRequested check comes first: it stops a confirmation before any code was sent, and
	 * it also ensures phone1-phone3 were assigned before equals is called on them.
	 */
	private void requestAuthConfirm() {
		String authNum = authNumEdit.getText().toString();
		String uPhone1 = phoneNum1Edit.getText().toString();
		String uPhone2 = phoneNum2Edit.getText().toString();
		String uPhone3 = phoneNum3Edit.getText().toString();
		if(!authRequested) {
			CommonAlertDialog dialog = new CommonAlertDialog(this, false, false);
			dialog.setContent(getResources().getString(R.string.dialog_msg_11));
			dialog.show();
			return;
		}
		if(authNum.length() == 0) {
			CommonAlertDialog dialog = new CommonAlertDialog(this, false, false);
			dialog.setContent(getResources().getString(R.string.dialog_msg_05));
			dialog.show();
		}else if(!phone1.equals(uPhone1) || !phone2.equals(uPhone2) || !phone3.equals(uPhone3)) {
			CommonAlertDialog dialog = new CommonAlertDialog(this, false, false);
			dialog.setContent(getResources().getString(R.string.dialog_msg_06));
			dialog.show();
		}else {
			sendAuthConfirm();
		}
	}
	
	private void requestFindIdPw() {
		final String phoneNum = phoneNum1Edit.getText().toString() + "-" + phoneNum2Edit.getText().toString() + "-" + phoneNum3Edit.getText().toString();
		// Sends the dashed number with the "find_idpw2" type, the region label and birthYear;
		// authHandler receives both outcomes.
		ServerApi.sendMobileAuth(this, authHandler, authHandler, phoneNum,"find_idpw2", regionText.getText().toString(), birthYear, true);
	}
	
	/**
	 * On result true, marks the code as requested, disables the auth button, shows dialog_msg_07
	 * and starts the 3-minute timer. On false, it re-enables the button only for lengths of at
	 * least 3, 4 and 4, and shows the server message through errorDialog.
	 */
	Handler authHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			JSONObject jObj = (JSONObject)msg.obj;
			try {
				if(jObj.getBoolean("result")) {
					authRequested = true;
					authButton.setEnabled(false);
					authButton.setTextColor(getResources().getColor(R.color.color_ffffff));
					CommonAlertDialog dialog = new CommonAlertDialog(FindIdPwActivity.this, false, false);
					dialog.setContent(getResources().getString(R.string.dialog_msg_07));
					dialog.show();
					startAuthTimer();
				}else {
					if(phoneNum1Edit.getText().toString().length()>2&&phoneNum2Edit.getText().toString().length()>3&&phoneNum3Edit.getText().toString().length()>3) {
						authButton.setEnabled(true);
						authButton.setTextColor(getResources().getColor(R.color.color_ffffff));
					}else {
						authButton.setEnabled(false);
						authButton.setTextColor(getResources().getColor(R.color.color_ffffff));
					}
					errorDialog(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 휴대폰 번호 인증 완료 요청
	 */
	private void sendAuthConfirm() {
		// The same handler serves success and failure, so resultHandler branches on the "result"
		// flag rather than on which handler was called.
		final String phoneNum = phoneNum1Edit.getText().toString() + "-" + phoneNum2Edit.getText().toString() + "-" + phoneNum3Edit.getText().toString();
		final String rand_num = authNumEdit.getText().toString();
		Handler successHandler = resultHandler;
		Handler failHandler = resultHandler;
		String addr = regionText.getText().toString();
		String birth = birthYear;
		String deviceId = DeviceInfo.getDeviceId(this);
		
		ApiRequest request = new ApiRequest(this);
		request.showProgress = true;
		// 서버 주소에 dev가 들어 있으면 개발 서버
		if(ServerApi.getServerHost(this).substring(0, ServerApi.getServerHost(this).indexOf(".")).indexOf("dev") != -1) {
			request.isRealServer = false;
		}else {
			request.isRealServer = true;
		}
		request.addParam("mem_mobile", phoneNum);
		request.addParam("mem_addr1", addr);
		request.addParam("mem_birth", birth);
		request.addParam("rand_num", rand_num);
		request.addParam("device_id", deviceId);
		if(successHandler != null) {
			request.successHandler = successHandler;
		}
		if(failHandler != null) {
			request.failHandler = failHandler;
		}
		request.send("find.idpw2.auth.mobile.confirm");
	}

	/**
	 * On result true, maps the whole JSON reply to UserData, stores it, saves it with mode 2,
	 * shows the reply message and continues the login through actionHandler. On false, saves
	 * mem_no (-1 when absent) and any mem_mobile to preferences. A "D" caution_type opens the
	 * block-clear screen and returns early. Any other failure shows the error.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			JSONObject jObj = (JSONObject)msg.obj;
			try {
				if(jObj.getBoolean("result")) {
					Gson gson = new Gson();
					UserData ud = gson.fromJson(jObj.toString(), UserData.class);
					
					UserStore.getInstance().setUserData(ud);
					if(ud != null) {
						saveUserData(ud, null, 2);
						errorDialog(msg);
						loginDiapuaseStatus(actionHandler, ud, true);
					}
				}else {
					int mem_no = -1;
					if(!jObj.isNull("mem_no")) {
						mem_no = jObj.getInt("mem_no");
					}
					PrefUtil.putInt(instance, "MEM_NO", mem_no);
					
					if(!jObj.isNull("mem_mobile")) {
						String mem_mobile = jObj.getString("mem_mobile");
						PrefUtil.putString(instance, "MEM_SAVE_PHONE_NUM", mem_mobile);
					}
					if(!jObj.isNull("caution_type") && jObj.getString("caution_type").length()>0) {
						if(jObj.getString("caution_type").equals("D")) {
							nextActionPageController.goBlockUserClear();
							return;
						}
					}
					errorDialog(msg);
				}
				
				// Runs after both branches, except the "D" return and exceptions, and reloads the
				// inherited member fields from the values just saved.
				user_gen = PrefUtil.getString(instance, "MEM_GEN");
				id = PrefUtil.getString(instance, "MEM_ID");
				user_no = PrefUtil.getInt(instance, "MEM_NO");
				user_phone_num = PrefUtil.getString(instance, "MEM_SAVE_PHONE_NUM");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void startAuthTimer() {
		// 180000 ms with 1000 ms ticks is 180 ticks, or 3 minutes; onTick does nothing and only
		// onFinish acts.
		final CountDownTimer mCountDownTimer = new CountDownTimer(180000, 1000) {
			@Override
			public void onTick(final long millisUntilFinished) {
			}
			
	        @Override
			public void onFinish() {
	        	// Re-enabling lets the user request a fresh code once the 3 minutes have passed.
	        	authButton.setEnabled(true);
	        	authButton.setTextColor(getResources().getColor(R.color.color_ffffff));
	        }
		};
		mCountDownTimer.start();
	}
	
	/**
	 * Each listed activity is finished only if its static instance is non-null; the current screen
	 * is not in the list.
	 */
	private static void finishOtherActivities() {
		//해당 액티비티 외 모든 액티비티 종료 조건들
		if(MainActivity.getInstance()!=null)
			MainActivity.getInstance().finish();
		if(LoginActivity.getInstance()!=null)
			LoginActivity.getInstance().finish();
		if(IntroActivity.getInstance()!=null)
			IntroActivity.getInstance().finish();
		
		if(JoinActivity.getInstance()!=null) 
			JoinActivity.getInstance().finish();
		if(JoinSelectRegionActivity.getInstance()!=null) 
			JoinSelectRegionActivity.getInstance().finish();
		if(JoinSelectRegion2Activity.getInstance()!=null) 
			JoinSelectRegion2Activity.getInstance().finish();
		if(SelectAgeActivity.getInstance()!=null)
			SelectAgeActivity.getInstance().finish();
	}
	
	/**
	 * Closes the same set of activities as finishOtherActivities, opens the main screen with
	 * movePage, then finishes this screen.
	 */
	private void goMainAndFinish() {
		//다른 액티비티를 모두 종료하고 메인으로 이동
		if(MainActivity.getInstance()!=null)
			MainActivity.getInstance().finish();
		if(LoginActivity.getInstance()!=null)
			LoginActivity.getInstance().finish();
		if(IntroActivity.getInstance()!=null)
			IntroActivity.getInstance().finish();
		
		if(JoinActivity.getInstance()!=null) 
			JoinActivity.getInstance().finish();
		if(JoinSelectRegionActivity.getInstance()!=null) 
			JoinSelectRegionActivity.getInstance().finish();
		if(JoinSelectRegion2Activity.getInstance()!=null) 
			JoinSelectRegion2Activity.getInstance().finish();
		if(SelectAgeActivity.getInstance()!=null)
			SelectAgeActivity.getInstance().finish();
		nextActionPageController.goMain(false, movePage, true, true);
		finish();
	}
	
	/**
	 * Public entry for other code to fill the code field; it strips non-digits the same way as
	 * filterDigits, so "code 1234" becomes "1234".
	 */
	public void setAuthNumber(final String num) {
		final String regexp = "([^\\d])";             // 숫자 이외에 모든 문자를 찾음.
        final Pattern ptn = Pattern.compile(regexp);
        final Matcher mtc = ptn.matcher(num);
        final StringBuffer sb = new StringBuffer();
        while (mtc.find()) {
                mtc.appendReplacement(sb, "");       // 변경작업 : 공백으로 바꾸기
        }
        mtc.appendTail(sb);                          // 패턴과 매치된 나머지 글자 유지
        if(authNumEdit != null) {
        	authNumEdit.setText(sb.toString());
        }
	}
	
	/**
	 * Outcome codes from loginDiapuaseStatus: 0 closes this screen, 1 goes to the main screen, 2
	 * fetches the start page first. Any other value is ignored.
	 */
	private Handler actionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case 0:
					finish();
					break;
				
				case 1:
					
					goMainAndFinish();
					
					break;
				case 2:
					loadStartUrl(movePageHandler);
					break;
			}
		}

	};
	
	/**
	 * Only a reply with result true leads to the main screen, carrying move_page when the reply
	 * includes it. A false result leaves the screen open with no message.
	 */
	private Handler movePageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				if(json.getBoolean("result")) {
					if(!json.isNull("move_page")) {
						movePage = json.getString("move_page");
					}
					goMainAndFinish();
				}
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
}
