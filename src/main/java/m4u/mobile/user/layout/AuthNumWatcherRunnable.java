/*
 * Runs on the UI thread for AuthNumWatcher and sets the confirm button's enabled state and its
 * on/off background from whether the captured text is empty.
 */
package m4u.mobile.user.layout;

import m4u.mobile.user.R;

final class AuthNumWatcherRunnable implements Runnable {
    final AuthNumWatcher watcher;
    final CharSequence text;

    AuthNumWatcherRunnable(AuthNumWatcher watcher, CharSequence text) {
        this.watcher = watcher;
        this.text = text;
    }

    @Override
    public final void run() {
        // Length is the only test here: even one character turns the button on, and no digit count
        // is enforced.
        if (text.length() > 0) {
            watcher.layout.okButton.setEnabled(true);
            watcher.layout.okButton.setBackgroundResource(R.drawable.ic_suspicious_btn_on);
        } else {
            watcher.layout.okButton.setEnabled(false);
            watcher.layout.okButton.setBackgroundResource(R.drawable.ic_suspicious_btn_off);
        }
    }
}
