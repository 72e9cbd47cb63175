/*
 * Reacts to the code-request dialog closing. On OK it clears the code field and asks the server to
 * send a code to the number joined from the three fields, with replies going to unblockHandler.
 * Otherwise it reselects the last part and shows the keyboard.
 */
package m4u.mobile.user;

import android.content.DialogInterface;
import android.os.Handler;

import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.ServerApi;

final class DismissListener implements DialogInterface.OnDismissListener {

	final BlockUserClearActivity activity;
	final CommonAlertDialog dialog;

	DismissListener(BlockUserClearActivity activity, CommonAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		if (this.dialog.isOk()) {
			this.activity.authNumInput.setText("");
			String phone = this.activity.phoneNum3.getText().toString() + "-" + this.activity.phoneNum2.getText().toString() + "-"
					+ this.activity.phoneNum1.getText().toString();
			ServerApi.sendMobileAuth(this.activity, this.activity.unblockHandler, this.activity.unblockHandler, phone, "caution", null, null, true);
			return;
		}
		// Cancelled: select the last number part again and bring up the keyboard
		this.activity.phoneNum1.selectAll();
		new Handler().post(new ShowKeyboardRunnable(this));
	}
}
