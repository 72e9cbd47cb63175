package m4u.mobile.user.dialog;

import android.app.Activity;

/**
 * Delayed task to dismiss the search member dialog.
 * Skips dismissal if the activity is finishing.
 */
final class DismissTask implements Runnable {
    final SearchMemberDialog dialog;

    DismissTask(SearchMemberDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Runs 500 ms after the tutorial opens. It does nothing if the activity is already finishing.
     */
    public final void run() {
        if (!((Activity) dialog.context).isFinishing()) {
            dialog.dismiss();
        }
    }
}
