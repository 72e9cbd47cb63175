package m4u.mobile.user.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Vertical GridLayoutManager with spanCount columns. A RecyclerView with wrap_content height is
 * sized to its rows by the manager's auto-measure.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
