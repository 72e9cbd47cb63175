/*
 * Caps the height measure spec before ScrollView measures, so the view can be shorter than
 * maxHeight but never taller.
 */
package m4u.mobile.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that grows with its content up to android:maxHeight and scrolls beyond it. Without
 * maxHeight it behaves like a plain ScrollView.
 */
public class MaxHeightScrollView extends ScrollView {

    private int maxHeight = -1;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
            // -1 when the attribute is absent; any value of 0 or less turns the cap off.
            maxHeight = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // UNSPECIFIED, as inside another scroller, or a limit above maxHeight becomes AT_MOST
            // maxHeight; a smaller limit, e.g. EXACTLY 200px under a 300px cap, passes unchanged.
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
