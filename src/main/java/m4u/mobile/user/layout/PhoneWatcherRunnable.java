/*
 * Sets the request button's enabled state and background on the UI thread from the length of the
 * phone text.
 */
package m4u.mobile.user.layout;

import m4u.mobile.user.R;

final class PhoneWatcherRunnable implements Runnable {
    final PhoneWatcher watcher;
    final CharSequence text;

    PhoneWatcherRunnable(PhoneWatcher watcher, CharSequence text) {
        this.watcher = watcher;
        this.text = text;
    }

    @Override
    public final void run() {
        // Any non-empty text enables the button, even while the AuthTimer started after a send is
        // still running, so editing the number ends that wait early.
        if (text.length() > 0) {
            watcher.layout.authRequestButton.setEnabled(true);
            watcher.layout.authRequestButton.setBackgroundResource(R.drawable.ic_suspicious_btn_on);
        } else {
            watcher.layout.authRequestButton.setEnabled(false);
            watcher.layout.authRequestButton.setBackgroundResource(R.drawable.ic_suspicious_btn_off);
        }
    }
}
