/*
 * Click listener on the confirm button that hands off to the layout's getRegistOk, which validates
 * the input and submits the code.
 */
package m4u.mobile.user.layout;

import android.view.View;

public final class OkClickListener implements View.OnClickListener {
    final SusPiciousCheckLayout layout;

    public OkClickListener(SusPiciousCheckLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        layout.getRegistOk();
    }
}
