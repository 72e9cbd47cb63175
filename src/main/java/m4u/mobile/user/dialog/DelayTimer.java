/*
 * Closes out a super-note send for SuperNoteDialog, reaching into its package-private
 * loadingDialog, sendCompleteDialog, context and markOk, so it must stay in the same package as
 * that dialog.
 */
package m4u.mobile.user.dialog;

import android.content.DialogInterface;
import android.os.CountDownTimer;

// Hides the loading dialog after a delay and, on success, shows the send-complete dialog before closing.
final class DelayTimer extends CountDownTimer {
	final SuperNoteDialog dialog;
	final boolean showSendComplete;

	DelayTimer(SuperNoteDialog dialog, boolean showSendComplete) {
		// Runs 3000 ms with 100 ms ticks; onTick does nothing, so only onFinish has any effect.
		super(3000, 100);
		this.dialog = dialog;
		this.showSendComplete = showSendComplete;
	}

	@Override
	public void onTick(long arg0) {}

	@Override
	public void onFinish() {
		if (dialog.loadingDialog != null && dialog.loadingDialog.isShowing()) {
			dialog.loadingDialog.dismiss();
		}

		if (showSendComplete) {
			dialog.sendCompleteDialog = new SendCompleteDialog(dialog.context);
			dialog.sendCompleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					dialog.markOk();
					dialog.dismiss();
				}
			});
			dialog.sendCompleteDialog.show();

			// Either this 2-second timer or a manual dismiss of the complete dialog marks the note
			// dialog OK and closes it.
			CountDownTimer timer = new CountDownTimer(2000, 100) {
				@Override public void onTick(long arg0) {}
				@Override public void onFinish() {
					dialog.markOk();
					dialog.sendCompleteDialog.dismiss();
					dialog.dismiss();
				}
			};
			timer.start();
		}
	}
}
