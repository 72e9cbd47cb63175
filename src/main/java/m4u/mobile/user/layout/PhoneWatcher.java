/*
 * Phone field watcher that keeps the platform's number formatting and, on each change, posts a
 * PhoneWatcherRunnable to the UI thread to update the request button.
 */
package m4u.mobile.user.layout;

import android.app.Activity;
import android.telephony.PhoneNumberFormattingTextWatcher;

public final class PhoneWatcher extends PhoneNumberFormattingTextWatcher {
    final SusPiciousCheckLayout layout;

    public PhoneWatcher(SusPiciousCheckLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The base call runs first so the inherited formatting behaviour is kept.
        super.onTextChanged(s, start, before, count);
        ((Activity)layout.context).runOnUiThread(new PhoneWatcherRunnable(this, s));
    }
}
