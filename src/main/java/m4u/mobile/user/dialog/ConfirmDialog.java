/*
 * Shows a yes/no confirmation dialog whose OK and Cancel buttons record the choice and then close
 * it. The constructor builds the whole UI, and useCancelButton picks one of two layouts: a
 * single-button notice, or a two-button question with colored text. Callers read isOk() once the
 * dialog has been dismissed.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.util.CommonUtils;

public final class ConfirmDialog extends BaseDialog {
	private Context context;

	/**
	 * Starts false and only the OK listener sets it true, so closing the dialog any other way,
	 * such as Cancel or the back key, reads as not confirmed.
	 */
	private boolean confirmed;

	private Button okButton;

	private Button cancelButton;

	private TextView titleView;

	private TextView contentView;

	private LinearLayout titleLayout;

	public ConfirmDialog(Context context, final boolean useCancelButton) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_add_friend_alert);
		this.context = context;

		// Copies the stored member gender and number into fields inherited from BaseDialog.
		user_gen = PrefUtil.getString(context, "MEM_GEN");
		user_no = PrefUtil.getInt(context, "MEM_NO");

		titleView = (TextView) findViewById(R.id.tvDialogTitle);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		contentView = (TextView) findViewById(R.id.tvDialogContent);
		titleLayout = (LinearLayout) findViewById(R.id.LLayoutForDialogTitle);

		// Without a cancel button the dialog only shows a single notice
		if (!useCancelButton) {
			cancelButton.setVisibility(View.GONE);
			contentView.setText(context.getResources().getString(R.string.dialog_msg_47));
			okButton.setBackgroundResource(R.drawable.btn_01_selector);
		} else {
			// The question text goes through CommonUtils.setColoredText with color_ff7185 instead
			// of a plain setText.
			CommonUtils.setColoredText(contentView, this.context.getResources().getString(R.string.dialog_msg_106), context.getResources().getString(R.string.convert_text_09),
				this.context.getResources().getColor(R.color.color_ff7185), false);
			cancelButton.setBackgroundResource(R.drawable.btn_05_selector);
			okButton.setBackgroundResource(R.drawable.btn_01_selector);
		}

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmed = true;

				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmed = false;

				dismiss();
			}
		});
	}

	/**
	 * Ignores null content and does nothing if the content view was not found.
	 */
	private void setContent(String content) {
		if (content == null)
			return;

		if (contentView != null)
			contentView.setText(content);
	}

	/**
	 * @return whether the OK button was pressed
	 */
	@Override
	public final boolean isOk() {
		return confirmed;
	}

}
