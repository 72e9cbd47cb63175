/*
 * Enables the confirm button whenever the auth code field holds text, and disables it when the
 * field is empty, by posting an AuthNumWatcherRunnable to the UI thread.
 */
package m4u.mobile.user.layout;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

public final class AuthNumWatcher implements TextWatcher {
    final SusPiciousCheckLayout layout;

    public AuthNumWatcher(SusPiciousCheckLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Casts the layout's context to Activity, so the layout must be set up with an Activity
     * context; the runnable reads the text's length when it runs.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        ((Activity)layout.context).runOnUiThread(new AuthNumWatcherRunnable(this, s));
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
