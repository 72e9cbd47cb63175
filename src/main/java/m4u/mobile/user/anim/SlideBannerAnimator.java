/*
 * Plays a banner that appears, stays for three seconds and then slides away. An animation carrying
 * startListener makes the view visible when it starts, and when it ends posts message 0 with a
 * 3000 ms delay. The handler answers message 0 by playing slideOut with endListener, which sets
 * the view GONE at its end. showView skips the wait and plays that exit at once, and startTimer
 * only queues the delayed exit. The handler is bound to the constructing thread's looper, so this
 * object should be built and used on the main thread.
 */
package m4u.mobile.user.anim;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import m4u.mobile.user.R;

public final class SlideBannerAnimator {
    private Context context = null;
    public View view = null;

    private Animation slideIn = null;
    public Animation slideOut = null;
    private Animation fadeOut = null;
    private Animation fadeIn = null;

    /**
     * Only message 0 is acted on; posting it several times plays the exit once per message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                slideOut.setAnimationListener(endListener);
                view.startAnimation(slideOut);
            }
        }
    };

    Animation.AnimationListener startListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Made visible on the first frame so the entering motion can be seen, even though the
            // constructor left the view INVISIBLE.
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Example: if the entering animation ends at time 0, the exit slide starts at about
            // 3000 ms.
            handler.sendEmptyMessageDelayed(0, 3000);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public Animation.AnimationListener endListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE, unlike the INVISIBLE set in the constructor, frees the banner's layout space
            // so the views below it move up.
            view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    Animation.AnimationListener unusedListener0 = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    Animation.AnimationListener idleListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    public SlideBannerAnimator(Context context, View targetView) {
        slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_down);
        slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_up);
        fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

        this.context = context;
        this.view = targetView;
        // Hidden while still taking up space, until an animation carrying startListener shows it.
        targetView.setVisibility(View.INVISIBLE);
    }

    private void showView() {
        slideOut.setAnimationListener(endListener);
        // The exit starts right away, with no three second wait.
        view.startAnimation(slideOut);

    }

    private void startTimer() {
        // Queues the same delayed exit that startListener queues; calling it while one is pending
        // adds a second exit.
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    private Animation getSlideIn() {
        return slideIn;
    }

    private void setSlideIn(Animation slideIn) {
        this.slideIn = slideIn;
    }

    private Animation getSlideOut() {
        return slideOut;
    }

    private void setSlideOut(Animation slideOut) {
        this.slideOut = slideOut;
    }

    private Animation getFadeOut() {
        return fadeOut;
    }

    private void setFadeOut(Animation fadeOut) {
        this.fadeOut = fadeOut;
    }

    private Animation getFadeIn() {
        return fadeIn;
    }

    private void setFadeIn(Animation fadeIn) {
        this.fadeIn = fadeIn;
    }

    private Animation.AnimationListener getStartListener() {
        return startListener;
    }

    private void setStartListener(Animation.AnimationListener startListener) {
        this.startListener = startListener;
    }

    private Animation.AnimationListener getEndListener() {
        return endListener;
    }

    private void setEndListener(Animation.AnimationListener endListener) {
        this.endListener = endListener;
    }

    private Animation.AnimationListener getUnusedListener() {
        return unusedListener0;
    }

    private void setUnusedListener(Animation.AnimationListener unusedListener) {
        this.unusedListener0 = unusedListener;
    }

    private Animation.AnimationListener getIdleListener() {
        return idleListener;
    }

    private void setIdleListener(Animation.AnimationListener idleListener) {
        this.idleListener = idleListener;
    }


    private static void noop() {
    }


}
