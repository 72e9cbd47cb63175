/*
 * Forwards clicks on the service-center text to the layout's UI listener, and does nothing when no
 * listener is set.
 */
package m4u.mobile.user.layout;

import android.view.View;

public final class ServiceCenterClickListener implements View.OnClickListener {
    final SusPiciousCheckLayout layout;

    public ServiceCenterClickListener(SusPiciousCheckLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        if (layout.uiListener != null) {
            layout.uiListener.onServiceCenterClick();
        }
    }
}
