package m4u.mobile.user.main.specialmeeting.realtime;

import android.content.DialogInterface;

import m4u.mobile.user.R;
import m4u.mobile.user.controller.net.ScreenNavigator;
import m4u.mobile.user.dialog.CommonAlertDialog;

final class RealTimeMeetingFragment$2$1 implements DialogInterface.OnDismissListener {
    final RealTimeMeetingFragment$2 owner;

    RealTimeMeetingFragment$2$1(RealTimeMeetingFragment$2 owner) {
        this.owner = owner;
    }

    /**
     * Runs when the send dialog closes. Nothing happens unless that dialog was accepted.
     */
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.owner.fragment.confirmDialog.isOk()) {
            ScreenNavigator statsManager = this.owner.fragment.requestEventStatsManager;
            String message = "";
            boolean altDialog = false;
            // altMode selects dialog_msg_40 and passes true as the alert's second argument.
            // Otherwise dialog_msg_41 is shown with false.
            if (this.owner.fragment.altMode) {
                message = this.owner.fragment.getResources().getString(R.string.dialog_msg_40);
                altDialog = true;
            } else {
                message = this.owner.fragment.getResources().getString(R.string.dialog_msg_41);
            }

            final CommonAlertDialog alertDialog = new CommonAlertDialog(this.owner.fragment.getActivity(), altDialog, false);
            alertDialog.setContent(message);
            // The alert is handed to its own listener so the listener can read isOk() from this
            // instance.
            alertDialog.setOnDismissListener(new RealTimeMeetingFragment$2$1$1(this, alertDialog));
            alertDialog.show();
        }

    }
}
