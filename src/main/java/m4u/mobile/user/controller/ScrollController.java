/*
 * Turns the touch and scroll callbacks of an ObservableScrollView into numbered messages sent to
 * the given Handler, whose owner decides what each code means. The constructor registers the
 * touch, scrolled-down, scrolled-up, bottom-reached and top-reached listeners; the
 * scroll-proportion listener is added only when requestAlphaScroll is called. The listeners share
 * flags: a drag sets isTouchMove, which the next scrolled-up or scrolled-down callback consumes to
 * send code 3 instead of 2, and reaching the bottom sets isEndScroll, which requestEndScroll later
 * uses to jump back to the top. nScrollHeight keeps the scroll offset at the last finger lift and
 * is reset to 0 at the top.
 */
package m4u.mobile.user.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import m4u.mobile.user.widget.ObservableScrollView;

public class ScrollController {

    /**
     * Set true in the constructor; while false, the touch listener consumes every event, so the
     * view cannot scroll.
     */
    private boolean isScrolling;
    private boolean isTouchMove;
    private boolean isTouchEnd;
    /**
     * True after the bottom is reached; cleared by any scrolled-up, scrolled-down or top-reached
     * callback and by requestEndScroll.
     */
    private boolean isEndScroll;
    private Handler handlerScroll;
    private Context ctx;
    private int nScrollHeight = 0; //foucs 주케 초기값:0
    private ObservableScrollView scv;

    /**
     * The listeners are registered here, so scv must be non-null and the handler ready to receive
     * messages as soon as the view scrolls.
     */
    public ScrollController(Context context, Handler tHandler, ObservableScrollView observableScrollView) {
        this.ctx                = context;
        this.handlerScroll      = tHandler;
        this.scv                =  observableScrollView;
        this.isScrolling        = true;

        requestOnTouchListener();
        requestScrolledDown();
        requestScrolledUp();
        requestBollomReached();
        requestTopReached();
    }

    public int getnScrollHeight() {
        return nScrollHeight;
    }

    public void setnScrollHeight(int nScrollHeight) {
        this.nScrollHeight = nScrollHeight;
    }

    public boolean isEndScroll() {
        return isEndScroll;
    }

    public void setEndScroll(boolean endScroll) {
        isEndScroll = endScroll;
    }

    /**
     * Does nothing unless the bottom was reached. The context is cast to Activity, so a
     * non-Activity context throws ClassCastException here; the flag and nScrollHeight are reset at
     * once, which can be before the posted scroll to the top runs when this is called off the UI
     * thread.
     */
    public void requestEndScroll() {
        if (isEndScroll) {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scv.fullScroll(View.FOCUS_UP);
                }
            });
            isEndScroll = false;
            nScrollHeight = 0;
        }
    }

    /**
     * Each scroll sends what=7 with the header proportion boxed as a Float in obj, so 0.5f arrives
     * as Float 0.5.
     */
    public void requestAlphaScroll() {
        scv.setOnScrollListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScroll(int scrollY, float headerHeightScrollProportion) {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = headerHeightScrollProportion;
                handlerScroll.sendMessage(msg);
            }
        });
    }

    private void requestOnTouchListener() {
        scv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 터치이벤트 전달(스크롤 최상단에 있는 경우, Swipe 전달)
                if (!isScrolling) {
                    // Returning true consumes the event, so the scroll view never sees it.
                    return true;
                }

                if( event.getAction() == MotionEvent.ACTION_UP ) {
                    isTouchEnd=true;
                    if(isTouchEnd) {
                        handlerScroll.sendEmptyMessage(2);
                        // Records the offset at the moment of lift, for example 320 if the view
                        // stopped 320 pixels down.
                        nScrollHeight = scv.getScrollY();
                    }
                } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 누를 때는 처리하지 않음
                } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    isTouchMove = true;
                    isTouchEnd=false;
                    // Fires on every move event while the view is at the top (offset 0 or less),
                    // so code 3 can be sent many times during one drag.
                    if(scv.getScrollY() <= 0) {
                        handlerScroll.sendEmptyMessage(3);
                    }
                }

                // Returning false lets the scroll view still handle the event and scroll normally.
                return false;
            }
        });
    }

    private void requestScrolledDown() {
        scv.setOnScrolledDownListener(new ObservableScrollView.ScrolledDownListener() {
            @Override
            public void onScrolledDown(int offset) {
                isEndScroll = false;
                handlerScroll.sendEmptyMessage(4);
                // A move event since the last callback turns this into a single code 3 and clears
                // the flag; without one, code 2 is sent.
                if(isTouchMove) {
                    handlerScroll.sendEmptyMessage(3);
                    isTouchMove = false;
                } else {
                    handlerScroll.sendEmptyMessage(2);
                }

                new StringBuilder("Scroll_onScrolledDown:").append(isTouchEnd);
            }
        });
    }

    private void requestScrolledUp() {
        scv.setOnScrolledUpListener(new ObservableScrollView.ScrolledUpListener() {
            @Override
            public void onScrolledUp(int offset) {
                isEndScroll = false;
                handlerScroll.sendEmptyMessage(4);
                if(isTouchMove) {
                    handlerScroll.sendEmptyMessage(3);
                    isTouchMove = false;
                } else {
                    handlerScroll.sendEmptyMessage(2);
                }

                new StringBuilder("Scroll_onScrolledUp:").append(isTouchEnd);
            }
        });
    }

    private void requestBollomReached() {
        scv.setOnBottomReachedListener(new ObservableScrollView.BottomReachedListener() {
            @Override
            public void onBottomReached(int topY) {
                // Arms requestEndScroll, then sends 5 followed by 2.
                isEndScroll = true;
                handlerScroll.sendEmptyMessage(5);
                handlerScroll.sendEmptyMessage(2);
                new StringBuilder("Scroll_onBottomReached:").append(isTouchEnd);
            }
        });
    }

    private void requestTopReached() {
        scv.setOnTopReachedListener(new ObservableScrollView.TopReachedListener() {
            @Override
            public void onTopReached(int topY) {
                nScrollHeight = 0; //foucs 주케 초기값:0
                isEndScroll= false;
                // Top sends 6 then 2, after disarming requestEndScroll above.
                handlerScroll.sendEmptyMessage(6);
                handlerScroll.sendEmptyMessage(2);
                new StringBuilder("Scroll_onTopReached:").append(isTouchEnd);
            }
        });
    }

}
