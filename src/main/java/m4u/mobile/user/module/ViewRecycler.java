package m4u.mobile.user.module;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Frees the images of list rows that adapters track through weak references: the Glide request of
 * each still-living view is cleared (its bitmap goes back to Glide's pool) and an ImageView drops
 * its drawable. Call on the main thread. The list itself is left as it is.
 */
public final class ViewRecycler {

    private ViewRecycler() {
    }

    public static void recycle(List<WeakReference<View>> views) {
        for (WeakReference<View> ref : views) {
            View view = ref == null ? null : ref.get();
            if (view == null) {
                continue;
            }
            Glide.clear(view);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
        }
    }

    /**
     * Tracks the view at the newest end of the list, dropping its older entry and any cleared
     * references, so the list follows views, not binds.
     */
    public static void track(List<WeakReference<View>> views, View view) {
        for (int i = views.size() - 1; i >= 0; i--) {
            View tracked = views.get(i).get();
            if (tracked == null || tracked == view) {
                views.remove(i);
            }
        }
        views.add(new WeakReference<View>(view));
    }

    /** Same as {@link #recycle(List)}. */
    public static void recycleViews(List<WeakReference<View>> views) {
        recycle(views);
    }

    /** Same as {@link #recycle(List)}. */
    public static void releaseViews(List<WeakReference<View>> views) {
        recycle(views);
    }
}
