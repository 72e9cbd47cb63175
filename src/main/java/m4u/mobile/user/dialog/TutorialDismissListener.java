package m4u.mobile.user.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Listener for when the tutorial search member dialog is dismissed.
 * Clears the landing page if the tutorial dialog was not confirmed.
 */
final class TutorialDismissListener implements DialogInterface.OnDismissListener {
    final SearchMemberDialog dialog;
    final TutorialSearchMemberDialog tutorialDialog;

    TutorialDismissListener(SearchMemberDialog dialog, TutorialSearchMemberDialog tutorialDialog) {
        this.dialog = dialog;
        this.tutorialDialog = tutorialDialog;
    }

    /**
     * Runs only when the tutorial closes unconfirmed. The landing page is cleared on the UI
     * thread.
     */
    public final void onDismiss(DialogInterface dialogInterface) {
        if (!tutorialDialog.isOk()) {
            ((Activity) dialog.context).runOnUiThread(new ClearLandingPageTask(this));
        }
    }
}
