/*
 * Click listener the layout attaches to its close button; it holds the layout, and its click body
 * takes no action.
 */
package m4u.mobile.user.layout;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    final SusPiciousCheckLayout layout;

    public CloseClickListener(SusPiciousCheckLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
    }
}
