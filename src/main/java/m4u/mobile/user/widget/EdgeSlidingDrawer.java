/*
 * Tracks how much of a sliding drawer is on screen between draws. Each onDraw after the first
 * compares the local visible rectangle with the one saved last time and records in the static
 * scrollChanged flag whether its top or bottom moved. It posts message 1 to handler when the
 * bottom has just reached the first child's full height plus vertical padding. An
 * EdgeTouchListener can be registered and is kept in a field.
 */
package m4u.mobile.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public final class EdgeSlidingDrawer extends SlidingDrawer {

    protected EdgeTouchListener edgeTouchListener;
    /**
     * Static, so one value is shared by every drawer instance, and the instance that drew last
     * decides it.
     */
    public static boolean scrollChanged = false;

    public static final class Mode {
        public static final int MODE_ONE = 0x1, MODE_TWO = 0x2, MODE_THREE = 0x3;
        private static final int[] modes = {MODE_ONE, MODE_TWO, MODE_THREE};
        private static int[] copyModes() {
            return modes.clone();
        }
    }

    public interface EdgeTouchListener {
        void onEdgeTouch();
    }

    public final void setOnEdgeTouchListener (EdgeTouchListener listener) {
        this.edgeTouchListener = listener;
    }

    public EdgeSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EdgeSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Visible area from the previous draw; null until the first draw, which only captures it as a
     * baseline.
     */
    Rect visibleRect;

    /**
     * Package-visible; messages go out only after code in this package assigns a Handler here.
     */
    Handler handler = null;
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(visibleRect == null){
            visibleRect = new Rect();
            getLocalVisibleRect(visibleRect);
        }else{

            // Copy the old edges first, because getLocalVisibleRect overwrites this same rectangle
            // in place.
            int oldBottom = visibleRect.bottom;
            int oldTop = visibleRect.top;

            getLocalVisibleRect(visibleRect);

            int measuredHeight = this.getMeasuredHeight();
            View fisrtChild = this.getChildAt(0);


            // A move of either edge counts as a change; an unchanged rectangle resets the flag to
            // false for this draw.
            if(oldBottom != visibleRect.bottom || oldTop != visibleRect.top){
                scrollChanged = true;
            }else{
                scrollChanged = false;
            }

            new StringBuilder("scrollChange():").append(scrollChanged).append(",\noldBottom():").append(oldBottom).append(",\nm_rect.bottom():").append(visibleRect.bottom).append(",\nm_rect.top():").append(visibleRect.top);

            // Notify the handler once the visible area reaches the full height of the first child
            if(oldBottom > 0 && measuredHeight > 0 && oldBottom != visibleRect.bottom){
                // Example: with a first child measured at 400 px and 10 px padding above and
                // below, this fires when bottom goes from 300 to 420; a later draw that leaves
                // bottom at 420 does not fire, since oldBottom must differ.
                if(visibleRect.bottom == (fisrtChild.getMeasuredHeight() + getPaddingTop() + getPaddingBottom())){
                    if(handler != null){
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        new StringBuilder("computeVerticalScrollOffset():").append(computeVerticalScrollOffset()).append(",\ngetScrollY():").append(getScrollY()).append(",\ncomputeVerticalScrollExtent():").append(computeVerticalScrollExtent()).append(",\ncomputeVerticalScrollRange():").append(computeVerticalScrollRange());
    }

    /**
     * Same comparison as onDraw against the same visibleRect, so running both in one frame makes
     * the second one see no change.
     */
    private void checkEdgeReached(){
        if(visibleRect == null){
            visibleRect = new Rect();
            getLocalVisibleRect(visibleRect);
        }else{
            int oldBottom = visibleRect.bottom;
            int oldTop = visibleRect.top;
            getLocalVisibleRect(visibleRect);
            int measuredHeight = this.getMeasuredHeight();
            View fisrtChild = this.getChildAt(0);
            if(oldBottom != visibleRect.bottom || oldTop != visibleRect.top)
                scrollChanged = true;
            else
                scrollChanged = false;

            new StringBuilder("scrollChange():").append(scrollChanged).append(",\noldBottom():").append(oldBottom).append(",\nm_rect.bottom():").append(visibleRect.bottom).append(",\nm_rect.top():").append(visibleRect.top);

            if(oldBottom > 0 && measuredHeight > 0 && oldBottom != visibleRect.bottom){
                if(visibleRect.bottom == (fisrtChild.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()))
                    if(handler != null){
                        handler.sendEmptyMessage(1);
                    }
            }
        }
    }
}
