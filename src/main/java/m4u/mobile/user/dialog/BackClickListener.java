/*
 * Clears the search dialog's confirmed flag, then dismisses the dialog when back is tapped.
 */
package m4u.mobile.user.dialog;

import android.app.Activity;
import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final SearchMemberDialog dialog;


    BackClickListener(SearchMemberDialog dialog) {
        this.dialog = dialog;
    }


    public final void onClick(View view) {
        dialog.resetOk();
        // Dismissal is skipped while the host activity is finishing.
        if (!((Activity) dialog.context).isFinishing()) {
            dialog.dismiss();
        }
    }
}
