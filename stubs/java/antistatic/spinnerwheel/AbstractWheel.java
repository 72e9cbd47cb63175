// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.AbstractWheel (no Maven artifact): a vertical
// wheel that shows its adapter's current item with as many neighbours as its height holds, moves by whole
// items on drag, fling and scroll events, and tells its changing listeners of each change.
package antistatic.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public abstract class AbstractWheel extends LinearLayout {
    private static final float NEIGHBOUR_ALPHA = 0.4f;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };
    private final GestureDetector gestures;
    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    // rows shown: the current item in the middle and rows / 2 neighbours on each side
    private int rows = 1;
    private int rowHeight;
    private float dragged;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                dragged = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // dragging up brings the following items to the middle
                dragged += distanceY;
                int step = Math.max(rowHeight, 1);
                int items = (int) (dragged / step);
                if (items != 0) {
                    dragged -= items * step;
                    setCurrentItem(currentItem + items);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling jumps straight to the target item with no animated scroll, whereas the
                // library wheel scrolls there with an animation.
                setCurrentItem(currentItem - Math.round(velocityY / (4f * Math.max(rowHeight, 1))));
                return true;
            }
        });
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        currentItem = clamp(currentItem);
        fillRows();
    }

    /** Sets how many items tall the wheel is when its layout leaves the height to it. */
    public void setVisibleItem(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // An index past either end moves to the first or last item here, whereas the library
        // ignores an out-of-range index on a wheel that is not cyclic.
        index = clamp(index);
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        fillRows();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), currentItem);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // an empty state, or one the wheel didn't save, holds nothing to restore
        if (!(state instanceof SavedState)) {
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        currentItem = clamp(saved.currentItem);
        fillRows();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            View middle = getChildAt(getChildCount() / 2);
            measureChild(middle, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (middle.getMeasuredHeight() > 0) {
                rowHeight = middle.getMeasuredHeight();
            }
        }
        int padding = getPaddingTop() + getPaddingBottom();
        int wanted = rowHeight * Math.max(visibleItems, 1) + padding;
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                height = size;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(wanted, size);
                break;
            default:
                height = wanted;
        }
        int fit = rowHeight > 0 ? Math.max(1, (height - padding) / rowHeight) : 1;
        int shown = fit % 2 == 1 ? fit : fit - 1;
        if (shown != rows) {
            rows = shown;
            fillRows();
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0
                && event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
            float scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            if (scroll != 0) {
                setCurrentItem(currentItem + (scroll > 0 ? -1 : 1));
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    private int clamp(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        return Math.max(0, Math.min(index, count - 1));
    }

    private void fillRows() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        for (int i = currentItem - rows / 2; i <= currentItem + rows / 2; i++) {
            View row = i >= 0 && i < count ? adapter.getItem(i, null, this) : null;
            if (row == null) {
                addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
            } else {
                row.setAlpha(i == currentItem ? 1f : NEIGHBOUR_ALPHA);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        final int currentItem;

        SavedState(Parcelable superState, int currentItem) {
            super(superState);
            this.currentItem = currentItem;
        }

        SavedState(Parcel in) {
            super(in);
            currentItem = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentItem);
        }
    }
}
