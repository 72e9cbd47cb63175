/*
 * Clears the main activity's landing page; it runs on the UI thread when the tutorial dialog
 * closes unconfirmed.
 */
package m4u.mobile.user.dialog;

import m4u.mobile.user.MainActivity;

final class ClearLandingPageTask implements Runnable {
    final TutorialDismissListener listener;


    ClearLandingPageTask(TutorialDismissListener listener) {
        this.listener = listener;
    }


    public final void run() {
        // Does nothing when there is no instance.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().clearLandingPage();
        }
    }
}
