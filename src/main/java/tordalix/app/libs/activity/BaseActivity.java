/*
 * Holds one destroy hook; a new listener replaces the old one, and null clears it.
 */
package tordalix.app.libs.activity;

/** An activity that tells one listener when it is destroyed. */
public class BaseActivity extends BaseLibActivity {

    public interface OnDestroyListener {
        void onDestroy();
    }

    private OnDestroyListener onDestroyListener;

    public void setOnDestroyListener(OnDestroyListener listener) {
        onDestroyListener = listener;
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, which exits the billing plugin.
        if (onDestroyListener != null) {
            onDestroyListener.onDestroy();
        }
        super.onDestroy();
    }
}
