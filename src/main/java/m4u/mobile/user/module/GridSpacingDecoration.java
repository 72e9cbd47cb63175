package m4u.mobile.user.module;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 그리드뷰의 Spacing Item Decoration 클래스
 * 
 *
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private int spanCount;
	private int spacing;
	private boolean includeEdge;

	/**
	 * 생성자
	 * @param spanCount
	 * @param spacing
	 * @param includeEdge
	 */
	private GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
		this.spanCount = spanCount;
		this.spacing = spacing;
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildPosition(view);
		// The column comes from the adapter position, so spanCount must be nonzero and every item
		// one cell wide.
		int column = position % spanCount;
		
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
