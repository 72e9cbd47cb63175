package m4u.mobile.user.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import m4u.mobile.user.R;

/**
 * 그리드뷰의 Spacing Item Decoration 클래스
 * 
 *
 */
public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	private int spanCount;
	private int spacing;
	private boolean includeEdge;

	/**
	 * 생성자
	 * @param spanCount
	 * @param spacing
	 * @param includeEdge
	 */
	private SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
		this.spanCount = spanCount;
		this.spacing = spacing;
		this.includeEdge = includeEdge;
	}

	/**
	 * item_margin around every cell, the outer edges included; the span count is read from the
	 * list's GridLayoutManager (one column for any other manager).
	 */
	public SpaceItemDecoration(Context context) {
		this(1, context.getResources().getDimensionPixelSize(R.dimen.item_margin), true);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildPosition(view);
		// The column is the cell's span index in a grid (a full-width header does not shift it),
		// otherwise it comes from the adapter position and every item is one cell wide.
		int spanCount = this.spanCount;
		if (parent.getLayoutManager() instanceof GridLayoutManager) {
			spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
		}
		int column = position % spanCount;
		if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
			column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
		}
		
		if(includeEdge) {
			// Splits spacing so one column's right plus the next column's left equals spacing.
			// With spanCount 3 and spacing 30, lefts are 30,20,10 and rights are 10,20,30.
			outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Only the first row gets top spacing; every row gets bottom spacing.
            if(position < spanCount) outRect.top = spacing;
            outRect.bottom = spacing;
        } else {
        	// Outer sides get 0 while inner gaps still sum to spacing. With spanCount 3 and
        	// spacing 30, lefts are 0,10,20 and rights are 20,10,0.
        	outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if(position >= spanCount) {
                outRect.top = spacing;
            }
        }
	}
}
