package m4u.mobile.user.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Chat list that keeps its last message in view when it is shrunk, e.g. when the keyboard opens.
 */
public class ResizingListView extends ListView {

    public ResizingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h < oldh && getCount() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    setSelection(getCount() - 1);
                }
            });
        }
    }
}
