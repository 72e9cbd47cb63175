/*
 * Collects a phone number in three fields, has the server send a code to it, confirms the code,
 * then reloads the member's data and opens the main screen at the page the server names. The
 * request button checks the combined length and opens a dialog; DismissListener sends the code
 * request when that dialog closes with OK, and unblockHandler then sets authVerified. The OK
 * button needs authVerified, a typed code and unchanged number parts before calling
 * sendMobileAuthConfirm. The replies then flow verifyHandler, checkAppAuth, userInfoHandler,
 * loadStartUrl and movePageHandler in that order. Back, cancel and the title back button all clear
 * data and return to the main screen.
 */
package m4u.mobile.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.data.UserData;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.join.JoinActivity;
import m4u.mobile.user.login.LoginActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.module.UserStore;

import org.json.JSONObject;

public class BlockUserClearActivity extends BaseActivity {

	private View titleLayout;
	private TextView titleText;
	private RelativeLayout backButton;

	private TextView shortcutButton;
	private TextView msgText;
	private LinearLayout groupLayout;
	private Button okButton;
	private Button cancelButton;

	private TextView visibleTxt;
	private Button authButton;
	/**
	 * Package-private so DismissListener and ShowKeyboardRunnable can read and fill these fields.
	 */
	EditText authNumInput;
	EditText phoneNum1;
	EditText phoneNum2;
	EditText phoneNum3;

	/**
	 * Set true when the server confirms the code and back to false when a new code has been sent.
	 */
	private boolean blockRequested;
	/**
	 * Gate for the OK button. It becomes true only when unblockHandler gets a successful reply to
	 * the code request, and no code in this class resets it.
	 */
	private boolean authVerified;
	private String fullPhoneNumber;
	/**
	 * Snapshot of the three parts, taken on every press of the request button even when validation
	 * then fails. The OK button compares the current fields with it, so a code is only confirmed
	 * for the number last submitted.
	 */
	private String savedPhone1;
	private String savedPhone2;
	private String savedPhone3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		arrActivity.add(this);
		setContentView(R.layout.activity_blockuser_clear);

		// user_no read here is sent with the confirm request and with checkAppAuth.
		this.user_gen = PrefUtil.getString(BlockUserClearActivity.this, "MEM_GEN");
		this.user_no = PrefUtil.getInt(BlockUserClearActivity.this, "MEM_NO");
		shortcutButton = (TextView) findViewById(R.id.short_cutBtn);
		msgText = (TextView) findViewById(R.id.msgTv1);
		groupLayout = (LinearLayout) findViewById(R.id.group);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		authNumInput = (EditText) findViewById(R.id.input_authNum);
		authButton = (Button) findViewById(R.id.auth_receive);
		// The field names run opposite to the layout ids: phoneNum3 holds the first, three-digit
		// part, phoneNum2 the middle part and phoneNum1 the last part. Every join below uses that
		// order.
		phoneNum1 = (EditText) findViewById(R.id.phoneNum3);
		phoneNum2 = (EditText) findViewById(R.id.phoneNum2);
		phoneNum3 = (EditText) findViewById(R.id.phoneNum1);
		visibleTxt = (TextView) findViewById(R.id.visibleTxtTv01);

		titleLayout = findViewById(R.id.RLayoutForTitle);
		titleText = (TextView) titleLayout.findViewById(R.id.tvTitle);
		backButton = (RelativeLayout) titleLayout.findViewById(R.id.btnBack);

		titleText.setText(getResources().getString(R.string.top_title_01));

		CommonUtils.setColoredText(shortcutButton, getResources().getString(R.string.login_text_03), getResources().getString(R.string.convert_text_07),
				getResources().getColor(R.color.color_fd646b), true);

		// Each phone number part moves the focus on to the next field once it is full
		phoneNum3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The first part takes three digits; reaching 3 moves focus and cursor to the
				// middle field.
				if (3 == phoneNum3.getText().toString().length()) {
					phoneNum3.clearFocus();
					phoneNum2.requestFocus();
					phoneNum2.setCursorVisible(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (3 == s.length()) {
					phoneNum2.requestFocus();
				}
			}
		});

		phoneNum2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (4 == phoneNum2.getText().toString().length()) {
					phoneNum2.clearFocus();
					phoneNum1.requestFocus();
					phoneNum1.setCursorVisible(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (4 == s.length()) {
					phoneNum1.requestFocus();
				}
			}
		});

		phoneNum1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// After the last four digits focus goes to the code field, so 3 + 4 + 4 = 11
				// digits, matching the length check on the request button.
				if (4 == phoneNum1.getText().toString().length()) {
					phoneNum1.clearFocus();
					authNumInput.requestFocus();
					authNumInput.setCursorVisible(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (4 == s.length()) {
					authNumInput.requestFocus();
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears data, closes any open main screen and opens a fresh one before finishing
				// this one; cancel and the system back key do the same.
				clearData();
				if (MainActivity.getInstance() != null) {
					MainActivity.getInstance().finish();
				}
				nextActionPageController.goMain(false, null, true, false);
				finish();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearData();
				if (MainActivity.getInstance() != null) {
					MainActivity.getInstance().finish();
				}
				nextActionPageController.goMain(false, null, true, false);
				finish();
			}
		});

		shortcutButton.setText(Html.fromHtml("<u>" + shortcutButton.getText() + "</u>"));
		shortcutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextActionPageController.goServiceCenter(true);
			}
		});

		authButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records the parts used for this request; the OK button later requires the fields
				// to still match them.
				savedPhone1 = phoneNum3.getText().toString();
				savedPhone2 = phoneNum2.getText().toString();
				savedPhone3 = phoneNum1.getText().toString();

				// Example: parts 123, 4567 and 8901 give checkTxt 12345678901 (11 chars) and
				// fullPhoneNumber 123-4567-8901.
				String checkTxt = phoneNum3.getText().toString() + phoneNum2.getText().toString() + phoneNum1.getText().toString();
				fullPhoneNumber = phoneNum3.getText().toString() + "-" + phoneNum2.getText().toString() + "-" + phoneNum1.getText().toString();
				// Only the combined length is checked, not each part. Empty gives one message and
				// fewer than 11 characters another; for example 123+4567+890 is 10 and is refused.
				if (!(0 < checkTxt.length())) {
					CommonAlertDialog dia = new CommonAlertDialog(BlockUserClearActivity.this, false, false);
					dia.setContent(getResources().getString(R.string.dialog_msg_01));
					dia.show();
				} else if (checkTxt.length() < 11) {
					CommonAlertDialog dia = new CommonAlertDialog(BlockUserClearActivity.this, false, false);
					dia.setContent(getResources().getString(R.string.dialog_msg_02));
					dia.show();
				} else {
					// The code request itself is made by DismissListener, and only when this
					// dialog closes with OK.
					CommonAlertDialog dia = new CommonAlertDialog(BlockUserClearActivity.this, true, false);
					dia.setContent(getResources().getString(R.string.dialog_msg_03));
					dia.setOnDismissListener(new DismissListener(BlockUserClearActivity.this, dia));
					dia.show();
				}
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String authTxt = authNumInput.getText().toString();
				String phone3 = phoneNum3.getText().toString();
				String phone2 = phoneNum2.getText().toString();
				String phone1 = phoneNum1.getText().toString();

				// Checks run in order: a code request must have succeeded, a code must be typed,
				// and the number must not have changed since it was requested.
				if (!authVerified) {
					CommonAlertDialog dia = new CommonAlertDialog(BlockUserClearActivity.this, false, false);
					dia.setContent(getResources().getString(R.string.dialog_msg_04));
					dia.show();
				} else if (authTxt == null || authTxt != null && 0 == authTxt.length()) {
					CommonAlertDialog dia = new CommonAlertDialog(BlockUserClearActivity.this, false, false);
					dia.setContent(getResources().getString(R.string.dialog_msg_05));
					dia.show();
				} else if (!(savedPhone1.equals(phone3) && savedPhone2.equals(phone2) && savedPhone3.equals(phone1))) {
					CommonAlertDialog dia = new CommonAlertDialog(BlockUserClearActivity.this, false, false);
					dia.setContent(getResources().getString(R.string.dialog_msg_06));
					dia.show();
				} else {
					final String user_phone = phone3 + "-" + phone2 + "-" + phone1;
					// The typed code is confirmed with the same "caution" type used when
					// requesting it. verifyHandler is passed for both handler arguments, so every
					// reply lands there.
					ServerApi.sendMobileAuthConfirm(BlockUserClearActivity.this, verifyHandler, verifyHandler, user_no, user_phone, authTxt, "caution", true);
				}
			}
		});
	}

	/**
	 * On a true result it calls checkAppAuth with the stored user_phone_num and device_id, not the
	 * typed number; otherwise it shows the server error. A reply without result throws
	 * JSONException, which is only logged.
	 */
	private Handler verifyHandler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {

			JSONObject json = (JSONObject) msg.obj;
			try {
				boolean rt = json.getBoolean("result");
				if (rt) {
					blockRequested = true;
					ServerApi.checkAppAuth(BlockUserClearActivity.this, userInfoHandler, userInfoHandler, BlockUserClearActivity.this.user_no, BlockUserClearActivity.this.user_phone_num, BlockUserClearActivity.this.device_id, true);
				} else {
					errorDialog(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * On success the whole reply is parsed by Gson into UserData and stored in UserStore, then the
	 * user is saved and the start page is requested with movePageHandler as the receiver.
	 */
	private Handler userInfoHandler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {

			JSONObject json = (JSONObject) msg.obj;
			try {
				boolean rt = json.getBoolean("result");
				if (rt) {
					Gson gson = new Gson();
					UserData user = gson.fromJson(json.toString(), UserData.class);
					UserStore.getInstance().setUserData(user);

					if (user != null) {
						errorDialog(msg);
						saveUserData(user, null, 3);
						loadStartUrl(movePageHandler);
					}

					// Re-reads the cached member fields from preferences after saveUserData has
					// run; exceptions in this handler are swallowed without logging.
					BlockUserClearActivity.this.user_gen = PrefUtil.getString(BlockUserClearActivity.this, "MEM_GEN");
					BlockUserClearActivity.this.id = PrefUtil.getString(BlockUserClearActivity.this, "MEM_ID");
					BlockUserClearActivity.this.user_no = PrefUtil.getInt(BlockUserClearActivity.this, "MEM_NO");
					BlockUserClearActivity.this.user_phone_num = PrefUtil.getString(BlockUserClearActivity.this, "MEM_SAVE_PHONE_NUM");

				} else {
					errorDialog(msg);
				}
			} catch (Exception e) {
			}

		}
	};

	/**
	 * Page name from the landing reply; it stays null when the reply has no move_page, and goMain
	 * then receives null.
	 */
	private String movePage = null;

	/**
	 * Only a true result acts: it stores user_no under MEM_NO and closes any sign-in, join or main
	 * screen still open. It then opens main at movePage and finishes this screen. A false result
	 * does nothing.
	 */
	private Handler movePageHandler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {

			JSONObject json = (JSONObject) msg.obj;
			try {
				boolean rt = json.getBoolean("result");

				if (rt) {
					if (!json.isNull("move_page")) {
						movePage = json.getString("move_page");
					}

					PrefUtil.putInt(BlockUserClearActivity.this, "MEM_NO", BlockUserClearActivity.this.user_no);

					if (MainActivity.getInstance() != null) {
						MainActivity.getInstance().finish();
					}

					if (LoginActivity.getInstance() != null) {
						LoginActivity.getInstance().finish();
					}

					if (IntroActivity.getInstance() != null) {
						IntroActivity.getInstance().finish();
					}

					if (JoinActivity.getInstance() != null) {
						JoinActivity.getInstance().finish();
					}

					if (JoinSelectRegionActivity.getInstance() != null) {
						JoinSelectRegionActivity.getInstance().finish();
					}

					if (JoinSelectRegion2Activity.getInstance() != null) {
						JoinSelectRegion2Activity.getInstance().finish();
					}

					if (SelectAgeActivity.getInstance() != null) {
						SelectAgeActivity.getInstance().finish();
					}

					if (FindIdPwActivity.getInstance() != null) {
						FindIdPwActivity.getInstance().finish();
					}

					nextActionPageController.goMain(false, movePage, false, false);
					BlockUserClearActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Package-private so DismissListener can route the code request reply here. Success unlocks
	 * the OK button and shows a notice; failure shows the server error.
	 */
	Handler unblockHandler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {

			JSONObject json = (JSONObject) msg.obj;
			try {
				boolean rt = json.getBoolean("result");
				if (rt) {
					authVerified = true;
					blockRequested = false;
					CommonAlertDialog dia = new CommonAlertDialog(BlockUserClearActivity.this, false, false);
					dia.setContent(getResources().getString(R.string.dialog_msg_07));
					dia.show();
				} else {
					errorDialog(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * super.onBackPressed() runs first, then the same clean-up as the back and cancel buttons.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		clearData();
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().finish();
		}
		nextActionPageController.goMain(false, null, true, false);
		finish();
	}

	/**
	 * Asks the server for the landing page of user_no, with movePageHandler handling the reply.
	 */
	private void requestStartUrl() {
		ServerApi.requestLandPage(this, movePageHandler, movePageHandler, user_no, false);
	}

	/**
	 * Finishes each of the eight listed screens that currently has a live instance, the same set
	 * movePageHandler closes.
	 */
	private static void finishEntryActivities() {
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().finish();
		}
		if (LoginActivity.getInstance() != null) {
			LoginActivity.getInstance().finish();
		}
		if (IntroActivity.getInstance() != null) {
			IntroActivity.getInstance().finish();
		}
		if (JoinActivity.getInstance() != null) {
			JoinActivity.getInstance().finish();
		}
		if (JoinSelectRegionActivity.getInstance() != null) {
			JoinSelectRegionActivity.getInstance().finish();
		}
		if (JoinSelectRegion2Activity.getInstance() != null) {
			JoinSelectRegion2Activity.getInstance().finish();
		}
		if (SelectAgeActivity.getInstance() != null) {
			SelectAgeActivity.getInstance().finish();
		}
		if (FindIdPwActivity.getInstance() != null) {
			FindIdPwActivity.getInstance().finish();
		}
	}
}
