/*
 * Shows and hides a banner view with animations and keeps in shown whether the banner is currently
 * visible. The constructor loads four animations and starts the view invisible. showView plays
 * slideOut with showListener, which makes the view visible and sets shown when it ends, and
 * hideView plays slideIn with hideListener, which does the reverse. scheduleSlideOut posts message
 * 0, and the handler answers three seconds later with the same show path minus the fade. The
 * handler is bound to the looper of the constructing thread, so this object should be built and
 * used on a looper thread, normally the main one.
 */
package m4u.mobile.user.anim;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import m4u.mobile.user.R;

public final class BannerAnimator {

    /**
     * Set false by startTimer and true 400 ms later when its CountDownTimer finishes.
     */
    boolean timerDone;
    /**
     * Becomes true only when a show animation ends and false only when a hide animation ends, so
     * it keeps its old value while an animation is running.
     */
    public boolean shown;

    private Context context = null;
    public View view = null;

    private Animation slideIn = null;
    public Animation slideOut = null;
    private Animation fadeOut = null;
    public Animation fadeIn = null;

    /**
     * Only message 0 is acted on; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                BannerAnimator.this.slideOut.setAnimationListener(showListener);
                view.startAnimation(BannerAnimator.this.slideOut);
            }
        }
    };

    Animation.AnimationListener hideListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // INVISIBLE keeps the banner's layout space, so the views around it do not move when
            // it hides.
            view.setVisibility(View.INVISIBLE);
            shown = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public Animation.AnimationListener showListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.VISIBLE);
            shown = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Its callbacks do nothing, as do idleListener's, so attaching either to an animation leaves
     * visibility and shown unchanged.
     */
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


    public BannerAnimator(Context context, View targetView) {
        slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_down2);
        slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_up_up2);
        fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

        this.context = context;
        this.view = targetView;
        // Starts hidden so nothing appears until a show animation ends, which matches shown
        // starting false.
        targetView.setVisibility(View.INVISIBLE);
    }

    private void showView() {
        slideOut.setAnimationListener(showListener);
        // A view holds one animation at a time, so slideOut replaces fadeIn, and both the visible
        // motion and the showListener callback come from slideOut.
        view.startAnimation(fadeIn);
        view.startAnimation(slideOut);
    }

    public void hideView() {
        slideIn.setAnimationListener(hideListener);
        view.startAnimation(fadeOut);
        // As in showView, slideIn replaces fadeOut, and hideListener runs when slideIn ends.
        view.startAnimation(slideIn);
    }

    // Returns before the timer finishes, so the result is the value just reset.
    private boolean startTimer() {
        timerDone = false;

        // Runs for 400 ms with a 100 ms tick that does nothing; only onFinish changes state.
        new CountDownTimer(400, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                timerDone = true;
            }
        }.start();
        return timerDone;
    }

    private boolean isShown() {
        return shown;
    }

    private void scheduleSlideOut() {
        // Example: called at time 0, the handler starts the show slide at about 3000 ms, and shown
        // becomes true when that slide ends.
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

    private Animation.AnimationListener getHideListener() {
        return hideListener;
    }

    private void setHideListener(Animation.AnimationListener hideListener) {
        this.hideListener = hideListener;
    }

    private Animation.AnimationListener getShowListener() {
        return showListener;
    }

    private void setShowListener(Animation.AnimationListener showListener) {
        this.showListener = showListener;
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
