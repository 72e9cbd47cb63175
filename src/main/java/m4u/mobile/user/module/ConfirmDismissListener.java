/*
 * Dismiss listener for a ConfirmDialog. When the dialog was accepted and retry is set, it resends
 * the member action using the member numbers that MemberActionHelper holds in static fields.
 */
package m4u.mobile.user.module;

import android.content.DialogInterface;

import m4u.mobile.user.dialog.ConfirmDialog;

final class ConfirmDismissListener implements DialogInterface.OnDismissListener {
	final ConfirmDialog confirmDialog;
	final boolean retry;

	ConfirmDismissListener(final ConfirmDialog confirmDialog, final boolean retry) {
		this.confirmDialog = confirmDialog;
		this.retry = retry;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if(confirmDialog.isOk() && retry) {
			MemberActionHelper.requestMemberAction(MemberActionHelper.currentNo, MemberActionHelper.targetNo);
		}
	}
}
