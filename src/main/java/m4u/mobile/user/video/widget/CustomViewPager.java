/*
 * ViewPager whose paging can be switched off and which, while paging is on, blocks rightward
 * drags. onTouchEvent tracks the last x position to decide whether each event is passed to
 * ViewPager.
 */
package m4u.mobile.user.video.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private boolean isPagingEnabled = true;
    float lastX = 0;
    boolean lockScroll = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.isPagingEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastX = ev.getX();
                    lockScroll = false;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    lockScroll = false;
                    break;
                }
                // With lastX at 200, a move to 190 passes the event on, while a move to 210 (or
                // staying at 200) sets the lock and the event is dropped.
                case MotionEvent.ACTION_MOVE: {
                    // 손가락이 오른쪽으로 움직이면 스크롤 잠금
                    if (lastX > ev.getX())
                        lockScroll = false;
                    else
                        lockScroll = true;
                    lastX = ev.getX();
                    break;
                }
            }
            // Updated after every action so the next move compares against this event.
            lastX = ev.getX();
            if (lockScroll) {
                return false;
            }
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setPagingEnabled(boolean b) {
        this.isPagingEnabled = b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While paging is disabled this never intercepts, so child views keep receiving the
        // touches.
        return this.isPagingEnabled && super.onInterceptTouchEvent(ev);
    }

}
