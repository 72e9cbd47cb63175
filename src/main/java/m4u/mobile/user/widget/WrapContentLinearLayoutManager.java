package m4u.mobile.user.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager. A RecyclerView with wrap_content height is sized to its items by
 * the manager's auto-measure, so it can sit in scrolling layouts.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
