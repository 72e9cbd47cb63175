/*
 * A dialog holding one text box for an introduction message, with OK and Cancel buttons that
 * record the choice in the inherited isOk flag and dismiss. contentEdit is public, so its text can
 * still be read from outside after the dialog closes.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;

public final class IntroduceMsgDialog extends BaseDialog {

	private Context													context;

	private LinearLayout											titleLayout;
	private TextView												titleView;
	public EditText													contentEdit;
	private InputMethodManager										inputMethodManager;

	private Button													okButton;
	private Button													cancelButton;

	public IntroduceMsgDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_line_introduce_msg_modify);

		// Loads the member's stored gender and number into inherited fields when the dialog is
		// built.
		this.user_gen 												= PrefUtil.getString(context, "MEM_GEN");
		this.user_no 												= PrefUtil.getInt(context, "MEM_NO");

		okButton 													= (Button) findViewById(R.id.btn_ok);
		cancelButton 												= (Button) findViewById(R.id.btn_cancel);
		this.contentEdit 											= (EditText) findViewById(R.id.edtContent);
		this.titleLayout 											= (LinearLayout) findViewById(R.id.LLayoutForDialogTitle);
		this.titleView 												= (TextView) findViewById(R.id.tvDialogTitle);

		this.context 												= context;
		this.inputMethodManager 									= (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isOk is the only sign of which button closed the dialog, so it is set before
				// dismiss.
				isOk = true;
				dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isOk = false;
				dismiss();
			}
		});
	}

	/**
	 * Returns the entered message with surrounding whitespace removed.
	 */
	private String getContent() {
		return contentEdit.getText().toString().trim();
	}

}
