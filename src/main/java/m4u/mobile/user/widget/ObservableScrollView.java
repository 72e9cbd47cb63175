/*
 * Overrides onScrollChanged to fan each scroll change out to up to five optional listeners, each
 * held in its own field and replaced by its setter, null to remove. onScroll fires on every
 * change; then at most one of top, bottom, down or up fires, checked in that order, so reaching an
 * edge takes the place of the direction callback.
 */
package m4u.mobile.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolling: every change to onScroll, then reaching the top or the
 * bottom, or else the direction with the distance moved.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollListener {
        /**
         * headerHeightScrollProportion is how much of the header (the first view inside the
         * content) is scrolled away, from 0 to 1.
         */
        void onScroll(int scrollY, float headerHeightScrollProportion);
    }

    public interface ScrolledDownListener {
        void onScrolledDown(int offset);
    }

    public interface ScrolledUpListener {
        void onScrolledUp(int offset);
    }

    public interface BottomReachedListener {
        void onBottomReached(int topY);
    }

    public interface TopReachedListener {
        void onTopReached(int topY);
    }

    private ScrollListener scrollListener;
    private ScrolledDownListener scrolledDownListener;
    private ScrolledUpListener scrolledUpListener;
    private BottomReachedListener bottomReachedListener;
    private TopReachedListener topReachedListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnScrolledDownListener(ScrolledDownListener listener) {
        this.scrolledDownListener = listener;
    }

    public void setOnScrolledUpListener(ScrolledUpListener listener) {
        this.scrolledUpListener = listener;
    }

    public void setOnBottomReachedListener(BottomReachedListener listener) {
        this.bottomReachedListener = listener;
    }

    public void setOnTopReachedListener(TopReachedListener listener) {
        this.topReachedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(t, headerProportion(t));
        }
        // Top is checked first: content shorter than the view sits at both edges at t 0 and
        // reports top only.
        if (t <= 0) {
            if (topReachedListener != null) {
                topReachedListener.onTopReached(t);
            }
        } else if (!canScrollVertically(1)) {
            if (bottomReachedListener != null) {
                bottomReachedListener.onBottomReached(t);
            }
        } else if (t > oldt) {
            if (scrolledDownListener != null) {
                scrolledDownListener.onScrolledDown(t - oldt);
            }
        } else if (t < oldt) {
            if (scrolledUpListener != null) {
                scrolledUpListener.onScrolledUp(oldt - t);
            }
        }
    }

    private float headerProportion(int scrollY) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        // The header is the content's first child when the content is a ViewGroup with children,
        // otherwise the content itself.
        View header = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                ? ((ViewGroup) content).getChildAt(0) : content;
        if (header == null || header.getHeight() <= 0) {
            return 0f;
        }
        // Clamped to 0..1: with a 200px header, scrollY 50 gives 0.25 and scrollY 300 gives 1; an
        // unmeasured header gives 0.
        return Math.min(1f, Math.max(0f, (float) scrollY / header.getHeight()));
    }
}
