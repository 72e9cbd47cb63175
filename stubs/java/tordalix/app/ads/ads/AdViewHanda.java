// Stands in for the maker's wrapper of the Handa ad network (type 9999), whose SDK no registry serves and
// whose ad service can't be had here: every request is answered with no ad.
package tordalix.app.ads.ads;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import tordalix.app.ads.AdListener;

public class AdViewHanda {
    private static final int TYPE = 9999;

    /** The network's banner view; there is none without its SDK. */
    public View adHandaBanner;
    /** Message 0: the banner has stayed its time, the next one is due. */
    public Handler bannerInterval;

    private final AdListener listener;

    public AdViewHanda(Context context, final AdListener listener) {
        this.listener = listener;
        bannerInterval = Banners.onMessage(new Runnable() {
            @Override
            public void run() {
                listener.onBannerRefresh();
            }
        });
    }

    public void showBanner(Context context, Context bannerContext, ViewGroup container) {
        Banners.answer(new Runnable() {
            @Override
            public void run() {
                listener.onBannerFailed();
            }
        });
    }

    public void removeBanner(Context context, ViewGroup container) {
        bannerInterval.removeMessages(0);
        Banners.remove(container, adHandaBanner);
        adHandaBanner = null;
    }

    public void showInterstitial() {
        Banners.answer(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialFailed();
            }
        });
    }

    public void showPopup(Context context) {
        Banners.answer(new Runnable() {
            @Override
            public void run() {
                listener.onPopupFailed(TYPE);
            }
        });
    }
}
