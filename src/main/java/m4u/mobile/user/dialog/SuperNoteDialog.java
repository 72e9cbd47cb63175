/*
 * Lets a member write a message and send it to other members filtered by three picked criteria.
 * The constructor wires up three list pickers and then calls loadSuperMsgInfo, whose reply sets
 * needFam and needItem. The OK button uses those flags to show a purchase dialog, show an item
 * dialog, or check the input and call sendSuperMsg. The send reply goes to submitHandler, which
 * starts a DelayTimer to hide the loading dialog. A static instance points at the open dialog and
 * is cleared on dismiss or cancel.
 */
package m4u.mobile.user.dialog;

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

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.util.OptionLists;

import org.json.JSONObject;

public final class SuperNoteDialog extends BaseDialog {
	Context context;
	private LinearLayout titleLayout, userLayout, regionLayout, ageLayout;
	private TextView contentText, titleText, subTitleText, userText,
			regionText, ageText;
	private Button okButton, cancelButton;
	private EditText contentEdit;
	/**
	 * Codes sent as terms1 to terms3: slot 0 is region, 1 is age, 2 is the third list; a slot
	 * stays null until its picker is confirmed.
	 */
	private String selectedValues[];
	private String[] ageItems;
	LoadingDialog loadingDialog;
	/**
	 * Both flags start false, so until infoHandler receives a reply, OK goes straight to checking
	 * and sending.
	 */
	private boolean needItem = false;
	private boolean needFam = false;

	/**
	 * Set in the constructor and cleared in dismiss and cancel, so getInstance returns null once
	 * the dialog has closed.
	 */
	public static SuperNoteDialog instance;

	private int counter = 0;
	SendCompleteDialog sendCompleteDialog;
	/**
	 * -1 marks a criterion not yet picked; OK refuses to send while any slot is still -1.
	 */
	private int selectedIndexes[];

	public SuperNoteDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		instance = this;

		setContentView(R.layout.dialog_super_note);

		user_gen = PrefUtil.getString(context, "MEM_GEN");
		user_no = PrefUtil.getInt(context, "MEM_NO");

		contentEdit = (EditText) findViewById(R.id.edtContent);
		userLayout = (LinearLayout) findViewById(R.id.btnSelectUser);
		userText = (TextView) findViewById(R.id.tvSelectUser);
		ageLayout = (LinearLayout) findViewById(R.id.btnSelectAge);
		ageText = (TextView) findViewById(R.id.tvSelectAge);
		regionLayout = (LinearLayout) findViewById(R.id.btnSelectRegion);
		regionText = (TextView) findViewById(R.id.tvSelectRegion);
		subTitleText = (TextView) findViewById(R.id.tvSubTitle);
		titleText = (TextView) findViewById(R.id.tvDialogTitle);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		contentText = (TextView) findViewById(R.id.tvDialogContent);
		titleLayout = (LinearLayout) findViewById(R.id.LLayoutForDialogTitle);

		titleText.setText(context.getResources().getString(
				R.string.dialog_title_super_note));

		loadingDialog = new LoadingDialog(context);

		final String[] regionItems = context.getResources().getStringArray(R.array.super_region);
		ageItems = context.getResources().getStringArray(R.array.super_age);
		final String[] userItems = context.getResources().getStringArray(R.array.super_user);
		
		selectedValues = new String[3];
		selectedIndexes = new int[3];
		
		selectedIndexes[0] = -1;
		selectedIndexes[1] = -1;
		selectedIndexes[2] = -1;

		regionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SelectListDialog dialog = new SelectListDialog(context, CommonUtils.toArrayList(regionItems),
						"super");

				String bizType = context.getResources().getString(R.string.common_title_01);
				String title = context.getResources().getString(R.string.common_title_01) + context.getResources().getString(R.string.common_add_text_15);
				dialog.updateTitle(title, "super", bizType);
				
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						if (dialog.isOk()) {
							int selectedIndex = dialog.selectedId;
							selectedIndexes[0] = selectedIndex;
							// The list position indexes both OptionLists.codeLetters and
							// super_region, so the two must line up entry for entry.
							selectedValues[0] = OptionLists.codeLetters[selectedIndex];
							regionText.setText(regionItems[selectedIndex]
									.toString());
						}
					}
				});
				dialog.show();
			}
		});

		ageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ageItems is reloaded on every click so the label set after selection matches the
				// list that was shown.
				ageItems = context.getResources().getStringArray(R.array.super_age);

				final SelectListDialog dialog = new SelectListDialog(context, CommonUtils.toArrayList(ageItems),
						"super");
				
				String bizType = context.getResources().getString(R.string.common_title_04);
				String title = context.getResources().getString(R.string.common_title_04) + context.getResources().getString(R.string.common_add_text_16);
				dialog.updateTitle(title, "super", bizType);
				
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						if (dialog.isOk()) {
							int selectedIndex = dialog.selectedId;
							selectedIndexes[1] = selectedIndex;
							// The position indexes both OptionLists.ageRanges and super_age, so they
							// must line up entry for entry.
							selectedValues[1] = OptionLists.ageRanges[selectedIndex];
							ageText.setText(ageItems[selectedIndex]
									.toString());
						}
					}
				});
				dialog.show();
			}
		});

		userLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SelectListDialog dialog = new SelectListDialog(context,
						CommonUtils.toArrayList(userItems), "super");

				String bizType = context.getResources().getString(R.string.common_title_15);
				String title = context.getResources().getString(R.string.common_title_15) + context.getResources().getString(R.string.common_add_text_15);
				dialog.updateTitle(title, "super", bizType);
				
				
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						if (dialog.isOk()) {
							int selectedIndex = dialog.selectedId;
							selectedIndexes[2] = selectedIndex;
							
							// The same position indexes OptionLists.optionCounts and super_user,
							// so they must stay aligned.
							selectedValues[2] = OptionLists.optionCounts[selectedIndex];
							userText.setText(userItems[selectedIndex]
									.toString());
						}
					}
				});
				dialog.show();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears isOk so dismiss listeners on this dialog can tell a cancel from a
				// completed send.
				isOk = false;
				dismiss();
			}
		});

		contentEdit.addTextChangedListener(hintWatcher);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// needFam takes priority over needItem; the message is checked and sent only when
				// both are false.
				if (needFam) {
					MembershipPaymentHelper.showPurchaseDialog(context, false, false, null, -1);
				} else if (needItem) {
					final SuperMsgItemDialog dialog = new SuperMsgItemDialog(
							context);
					dialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							if (dialog.isOk()) {
								// After the item dialog is confirmed, the flags are queried again
								// so the next OK press sees the new state.
								loadSuperMsgInfo();
							}
						}
					});
					dialog.show();
				} else {
					String message = contentEdit.getText().toString();

					// Checks run in order: all three pickers, then a non-empty message, then a
					// confirmation dialog; only confirming shows the loading dialog and sends.
					if (selectedIndexes[0] == -1 || selectedIndexes[1] == -1 || selectedIndexes[2] == -1) {
						final CommonAlertDialog dialog = new CommonAlertDialog(
								context, false, false);
						dialog.setContent(context.getResources().getString(
								R.string.dialog_msg_89));
						dialog.show();
					} else {
						// Only an exactly empty string is rejected; a message made only of spaces
						// passes.
						if (message.equals("")) {
							final CommonAlertDialog dialog = new CommonAlertDialog(
									context, false, false);
							dialog.setContent(context.getResources().getString(
									R.string.dialog_msg_34));
							dialog.show();
						} else {
							final CommonAlertDialog dialog = new CommonAlertDialog(
									context, true, false);
							dialog.setContent(context.getResources().getString(
									R.string.dialog_msg_35));
							dialog.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									if (dialog.isOk()) {
										showLoadingDialog();
										sendSuperMsg();
									}
								}
							});
							dialog.show();
						}
					}
				}
			}
		});
		
		// This first query fills needFam and needItem before the user can press OK.
		loadSuperMsgInfo();
	}

	public static SuperNoteDialog getInstance() {
		return instance;
	}

	private TextWatcher hintWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Puts the hint back whenever the field is cleared.
			if (s.length() == 0) {
				contentEdit.setHint(context.getResources().getString(
						R.string.hint_msg_12));
			}
		}
	};
	
	public void loadSuperMsgInfo() {
		// The same handler is passed as both the success and the error callback, so handleMessage
		// must cope with both kinds of reply.
		ServerApi.requestSuperMsg(context, infoHandler, infoHandler, PrefUtil.getInt(context, "MEM_NO"));
	}
	
	private Handler infoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// If obj is not a JSONObject or has no boolean "result", the catch below swallows the
			// exception and the flags keep their old values.
			JSONObject object = (JSONObject) msg.obj;
			try {
				if (object.getBoolean("result")) {
					// A missing, null or false value gives false; anything else reads true.
					// Example: {"result":true,"need_fam":true} sets needFam true.
					if (object.isNull("need_fam") || !object.getBoolean("need_fam")) {
						needFam = false;
					} else {
						needFam = object.getBoolean("need_fam");
					}
					if (object.isNull("need_item") || !object.getBoolean("need_item")) {
						needItem = false;
					} else {
						needItem = object.getBoolean("need_item");
					}
				} else {
					// On a failed result the server's "msg" is shown as-is; if it is absent,
					// nothing is shown.
					if (!object.isNull("msg")) {
						String msg_ = object.getString("msg");
						final CommonAlertDialog dialog = new CommonAlertDialog(
								context, false, false);
						dialog.setContent(msg_);
						dialog.show();
					}
				}
			} catch (Exception e) {
			}

		}

	};


	private void showLoadingDialog() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private Handler submitHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject object = (JSONObject) msg.obj;
			try {
				// A success with neither flag set leads to startDelay(true) and the complete
				// dialog. A need_fam or need_item reply opens its dialog and returns without
				// starting a DelayTimer.
				if (object.getBoolean("result")) {
					try {
						if (object.isNull("need_fam") || !object.getBoolean("need_fam")) {
							if (object.isNull("need_item") || !object.getBoolean("need_item")) {
							} else {
								final SuperMsgItemDialog dialog = new SuperMsgItemDialog(context);
								
								dialog.setOnDismissListener(new OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface arg0) {
										dialog.isOk();
									}
								});
								dialog.show();
								return;
							}
						} else {
							MembershipPaymentHelper.showPurchaseDialog(context, false, false, null, -1);
							return;
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
					
					
					startDelay(true);
				} else {
					// Hides the loading dialog without the complete dialog, then shows the
					// server's message if there is one.
					startDelay(false);
					if (!object.isNull("msg")) {
						String msg_ = object.getString("msg");
						final CommonAlertDialog dialog = new CommonAlertDialog(
								context, false, false);
						dialog.setContent(msg_);
						dialog.show();
					}
				}
			} catch (Exception e) {
				// Any parse failure still hides the loading dialog through the non-success path.
				startDelay(false);
			}
		}

	};

	/**
	 * Each call starts a fresh 3-second DelayTimer; timers already started keep running.
	 */
	private void startDelay(boolean showSendComplete) {
		new DelayTimer(this, showSendComplete).start();
	}

	// Lets DelayTimer mark this dialog as confirmed.
	void markOk() {
		isOk = true;
	}

	/**
	 * Reads the message and picked codes at send time, so later edits do not affect a request
	 * already sent.
	 */
	private void sendSuperMsg() {
		String content = contentEdit.getText().toString();

		final Context ctx = context;
		final Handler cb = submitHandler;
		final Handler errorCb = submitHandler;
		final Integer memNo = PrefUtil.getInt(context, "MEM_NO");
		final String terms1_ = selectedValues[0];
		final String terms2_ = selectedValues[1];
		final String terms3_ = selectedValues[2];
		final String message = content;
		
		// The request is sent only when a member number is stored; otherwise the method returns
		// without sending anything or calling any handler.
		if (memNo != null && memNo != -1) {
			ApiRequest request = new ApiRequest(ctx);
			// Progress is turned off because this dialog shows its own loadingDialog for the
			// request.
			request.showProgress = false;
			request.addParam("device_id", DeviceInfo.getDeviceId(ctx));
			if (terms1_ != null) {
				// Each term is sent as "field:code", for example "mem_lcode1:" followed by the
				// region code from codeLetters.
				request.addParam("terms1", "mem_lcode1:" + terms1_);
			}
			if (terms2_ != null) {
				request.addParam("terms2", "mem_birth:" + terms2_);
			}
			if (terms3_ != null) {
				request.addParam("terms3", "mem_last_date:" + terms3_);
			}
			request.addParam("mem_no", String.valueOf(memNo));
			request.addParam("message", message);
			if (cb != null)
				request.successHandler = cb;
			if (errorCb != null)
				request.errorHandler = errorCb;
			request.send("super.msg.post");
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the static reference after closing keeps getInstance from handing out a dialog
		// that is no longer shown.
		instance = null;
	}

	@Override
	public void cancel() {
		super.cancel();
		instance = null;
	}
}
