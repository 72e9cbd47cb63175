package m4u.mobile.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that lays its items out in a grid and fits as many columns of android:columnWidth
 * as its width holds (at least one). Screens read the GridLayoutManager back with
 * getLayoutManager(). Without a column width the grid keeps one column.
 */
public class AutofitRecyclerView extends RecyclerView {

    private final GridLayoutManager manager;
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
        manager = new GridLayoutManager(context, 1);
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The span count is set before measuring, so the rows are measured with it. Only the
        // manager built here is resized; a screen may swap in its own.
        int width = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        if (columnWidth > 0 && width > 0 && getLayoutManager() == manager) {
            int spanCount = Math.max(1, width / columnWidth);
            if (spanCount != manager.getSpanCount()) {
                manager.setSpanCount(spanCount);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
