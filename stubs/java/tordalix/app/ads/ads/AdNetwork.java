// Part of the stand-ins for the maker's ad network wrappers (tordalix.app.ads.ads.AdView*): what they share, the
// listener and banner handlers each wrapper holds and the "no ad" answers of a network whose ad service can't be had.
package tordalix.app.ads.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import m4u.mobile.user.R;
import tordalix.app.ads.AdListener;

abstract class AdNetwork {
    /** AdController finds the banners in a container by this tag. */
    static final int TAG = 345;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Message 0: the banner has stayed its time, the next one is due. */
    public Handler bannerInterval;
    /** Message 0: the network has not answered the banner request in time. */
    public Handler bannerTimeOut;

    final AdListener listener;

    AdNetwork(final AdListener listener) {
        this.listener = listener;
        bannerInterval = onMessage(new Runnable() {
            @Override
            public void run() {
                listener.onBannerRefresh();
            }
        });
        bannerTimeOut = onMessage(new Runnable() {
            @Override
            public void run() {
                bannerTimedOut();
            }
        });
    }

    /** The network has not answered the banner request in time: no banner. */
    void bannerTimedOut() {
        listener.onBannerFailed();
    }

    /** Stops the banner's refresh and timeout. */
    void stopBanner() {
        bannerInterval.removeMessages(0);
        bannerTimeOut.removeMessages(0);
    }

    /** The network answers the banner request with no ad. */
    void answerNoBanner() {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onBannerFailed();
            }
        });
    }

    /** The network answers the interstitial request with no ad. */
    void answerNoInterstitial() {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialFailed();
            }
        });
    }

    /** The network of the type answers the popup request with no ad. */
    void answerNoPopup(final int type) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onPopupFailed(type);
            }
        });
    }

    /** The network answers the video request with no ad. */
    void answerNoVideo() {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onVideoFailed();
            }
        });
    }

    /** Runs the network's answer on the main thread after the current work, as an SDK callback comes. */
    static void answer(Runnable answer) {
        MAIN.post(answer);
    }

    /** A handler whose message 0 runs the action, on the main thread. */
    private static Handler onMessage(final Runnable action) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    action.run();
                }
            }
        };
    }

    /** How long a network has to answer a banner request. */
    static long timeout(Context context) {
        return context.getResources().getInteger(R.integer.ad_banner_timeout_seconds) * 1000L;
    }

    /** How long a banner stays before the next one is asked for. */
    static long interval(Context context) {
        return context.getResources().getInteger(R.integer.ad_banner_interval_seconds) * 1000L;
    }

    static void show(ViewGroup container, View banner) {
        banner.setTag(Integer.valueOf(TAG));
        container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    static void remove(ViewGroup container, View banner) {
        if (container != null && banner != null) {
            container.removeView(banner);
        }
    }
}
