/*
 * A dialog that creates or changes the member's login ID and password. The constructor wires three
 * TextWatchers that keep the idValid, pwdValid and confirmValid flags current as the user types.
 * The OK handler checks those flags and the raw field text, then submitIdPwd sends the values to
 * ServerApi. The server reply comes back through resultHandler, which stores the ID in preferences
 * and shows a result alert. Closing that alert clears the MainActivity flags and dismisses this
 * dialog with isOk set. The dialog and its handlers share userId, createMode and the three
 * validity flags.
 */
package m4u.mobile.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;

import org.json.JSONObject;

// 새 ID 생성 / 수정(Title 변경)
public final class CreateIdPwdDialog extends BaseDialog {

	private Context									context;

	private LinearLayout							titleLayout;
	private LinearLayout							messageLayout;
	private TextView								titleView;
	private TextView								subTitleView;
	private EditText								idEdit;
	private EditText								pwdEdit;
	private EditText								confirmPwdEdit;
	private Button									okButton;

	/**
	 * True when a new ID is being created. The constructor can force it on, and it decides whether
	 * the OK handler checks idValid.
	 */
	private boolean									createMode;
	/**
	 * The ID from the last submit, kept until the reply arrives so it can be saved as MEM_ID.
	 */
	private String									userId;
	private boolean									idValid					= false;
	private boolean									pwdValid				= false;
	private boolean									confirmValid			= false;

	public boolean									saved;
	private String									resultMessage			= "";

	/**
	 * Handles the server reply. If "result" is false, nothing happens and the dialog stays open.
	 * Any exception, such as a missing "result" key, is printed and swallowed.
	 */
	private Handler									resultHandler			= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject jo = (JSONObject) msg.obj;
				boolean result = jo.getBoolean("result");

				if (result) {
					// 의심 회원 체크.
					if (requestSusPiciousUserCheck(context, jo, 2)) {
						// Both branches pick the same text: common_text_11 in create mode and
						// common_text_12 otherwise.
						if (!MainActivity.isFindIdPw) {
							if (createMode)
								resultMessage = context.getResources().getString(R.string.common_text_11);
							else
								resultMessage = context.getResources().getString(R.string.common_text_12);
						} else {
							resultMessage = context.getResources().getString(R.string.common_text_12);
							if (createMode)
								resultMessage = context.getResources().getString(R.string.common_text_11);
							else
								resultMessage = context.getResources().getString(R.string.common_text_12);
						}

						saved = true;
						// The ID is written to preferences only after the server accepts it, so a
						// failed request leaves the stored MEM_ID unchanged.
						PrefUtil.putString(context, "MEM_ID", userId);

						CommonAlertDialog cad = new CommonAlertDialog(context, false, false);
						cad.setContent(resultMessage);
						// Dismissing and cancelling the alert run the same three steps, so this
						// dialog closes however the alert is closed.
						cad.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								resetMainActivityFlags();
								isOk = true;
								dismiss();
							}
						});

						cad.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								resetMainActivityFlags();
								isOk = true;
								dismiss();
							}
						});

						cad.show();
					} else {
						Activity a = (Activity) context;
						errorDialog(msg, a);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public CreateIdPwdDialog(Context context, boolean mode) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_create_id_pwd);

		this.context							= context;

		okButton								= (Button) findViewById(R.id.btn_ok);
		confirmPwdEdit							= (EditText) findViewById(R.id.edtConfirmPwd);
		pwdEdit									= (EditText) findViewById(R.id.edtPwd);
		idEdit									= (EditText) findViewById(R.id.edtID);

		titleLayout								= (LinearLayout) findViewById(R.id.LLayoutForDialogTitle);
		subTitleView							= (TextView) findViewById(R.id.tvSubTitle);
		messageLayout							= (LinearLayout) findViewById(R.id.LLayoutForMsg);
		titleView 								= (TextView) findViewById(R.id.tvDialogTitle);
		// A first title that the mode branches below always replace.
		titleView.setText(context.getResources().getString(R.string.dialog_title_modify_id_pwd));

		// Inherited fields, read from preferences. user_no is sent with the request in
		// submitIdPwd.
		user_gen 								= PrefUtil.getString(context, "MEM_GEN");
		user_no 								= PrefUtil.getInt(context, "MEM_NO");

		createMode 								= mode;
		if (createMode) {
			titleView.setText(this.context.getResources().getString(R.string.dialog_title_create_id_pwd));
			messageLayout.setVisibility(View.VISIBLE);
		} else {
			// Modify mode needs an existing ID. If the inherited id is null or empty, the dialog
			// falls back to create mode.
			if (id == null || id.length() <= 0) {
				createMode = true; // 강제로 생성모드로 바꿔준다.
				titleView.setText(this.context.getResources().getString(R.string.dialog_title_create_id_pwd));
				messageLayout.setVisibility(View.VISIBLE);
			} else {
				titleView.setText(this.context.getResources().getString(R.string.dialog_title_modify_id_pwd)) ;
				messageLayout.setVisibility(View.GONE);
			}
		}

		// With an existing ID, the ID field is filled in and locked, and focus moves to the
		// password field.
		if (id != null) {
			if (id != null && id.length() > 0) {
				idEdit.setEnabled(false);
				idEdit.clearFocus();

				pwdEdit.requestFocus();
				// The text is set before idWatcher is attached at 159, so idValid stays false for
				// a pre-filled ID. This is why the idValid check below applies only in create
				// mode.
				idEdit.setText(id);
			} else {
				idEdit.setEnabled(true);
				idEdit.requestFocus();
			}
		} else {
			idEdit.setEnabled(true);
			idEdit.requestFocus();
		}

		idEdit.addTextChangedListener(idWatcher);
		pwdEdit.addTextChangedListener(pwdWatcher);
		confirmPwdEdit.addTextChangedListener(confirmWatcher);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in a fixed order, and the first one that fails shows its message
				// and stops the submit. Example: "abc" fails the length check with dialog_msg_22.
				// "abcd" passes if the confirm field also holds "abcd".
				if (idEdit.getText().toString().length() == 0) {
					showMessage(context.getResources().getString(R.string.dialog_msg_18));
					return;
				}

				if (createMode && !idValid) {
					showMessage(context.getResources().getString(R.string.hint_msg_08));
					return;
				}

				if (pwdEdit.getText().toString().length() == 0) {
					showMessage(context.getResources().getString(R.string.dialog_msg_21));
					return;
				}

				// This separate length check gives the short-password case its own step. pwdValid
				// then also rejects more than 16 characters and any symbol outside ~!@#$%^&*().
				if (pwdEdit.getText().toString().length() < 4) {
					showMessage(context.getResources().getString(R.string.dialog_msg_22));
					return;
				}

				if (!pwdValid) {
					showMessage(context.getResources().getString(R.string.dialog_msg_22));
					return;
				}

				if (confirmPwdEdit.getText().toString().length() == 0) {
					showMessage(context.getResources().getString(R.string.dialog_msg_21));
					return;
				}

				if (!confirmValid) {
					showMessage(context.getResources().getString(R.string.dialog_msg_22));
					return;
				}

				// Compares the untrimmed texts. The allowed character set has no whitespace, so
				// the trim at submit leaves a valid password unchanged.
				if (!pwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
					showMessage(context.getResources().getString(R.string.dialog_msg_23));
					return;
				}

				submitIdPwd(idEdit.getText().toString().trim(), pwdEdit.getText().toString().trim(), confirmPwdEdit.getText().toString());
			}
		});
	}

	private void submitIdPwd(final String id, String pwd, String confirmPwd) {
		userId = id;

		// The same handler is passed for both handler arguments of setMyHomeIdPw.
		ServerApi.setMyHomeIdPw(context,
				resultHandler,
				resultHandler,
				user_no, id, pwd, confirmPwd, true);
	}

	private void showMessage(String msg) {
		CommonAlertDialog cad = new CommonAlertDialog(context, false, false);
		cad.setContent(msg);
		cad.show();
	}

	private final TextWatcher idWatcher			= new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field is invalid. Otherwise only ASCII letters and digits pass, for example
			// "user01" passes and "user_01" fails.
			if (s.toString().equals(""))
				idValid = false;
			else
				idValid = Pattern.compile("^[a-zA-Z0-9]+$").matcher(s.toString()).matches(); // 영대소문자 또는 숫자로만
		}
	};

	private final TextWatcher pwdWatcher		= new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().equals(""))
				pwdValid = false;
			else
				pwdValid = Pattern.matches("^[a-zA-Z0-9~!@#$%^&*()]{4,16}", s.toString());
		}
	};

	private final TextWatcher confirmWatcher	= new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().equals(""))
				confirmValid = false;
			else
				confirmValid = Pattern.matches("^[a-zA-Z0-9~!@#$%^&*()]{4,16}", s.toString());
		}
	};

	/**
	 * Clears the static MainActivity flags. It runs on back press and when the success alert
	 * closes, so both ways of leaving reset them.
	 */
	private static void resetMainActivityFlags() { // ID찾기 Flag 초기화.
		MainActivity.isFindIdPw 				= false;
		MainActivity.isTabFourActive 			= false;
	}

	@Override
	public void onBackPressed() {
		resetMainActivityFlags();

		super.onBackPressed();
	}

	private void setTitleText(String title) {
		if (title != null && titleView != null)
			titleView.setText(title);
	}

	private String getPassword() {
		return pwdEdit.getText().toString().trim();
	}

	private String getConfirmPassword() {
		return confirmPwdEdit.getText().toString().trim();
	}

	private boolean isSaved() {
		return saved;
	}
}
