/*
 * Cancel callback that showTutorialDialog installs on the tutorial dialog; its onCancel body is
 * empty.
 */
package m4u.mobile.user.dialog;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final SearchMemberDialog dialog;


    CancelListener(SearchMemberDialog dialog) {
        this.dialog = dialog;
    }


    public final void onCancel(DialogInterface dialogInterface) {
    }
}
