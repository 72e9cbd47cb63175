// Stands in for the maker's wrapper of the ShallWe ad network (type 5), whose SDK no registry serves and whose
// ad service can't be had here: every banner, interstitial and popup request is answered with no ad.
package tordalix.app.ads.ads;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import tordalix.app.ads.AdListener;

public class AdViewShallWe {
    private static final int TYPE = 5;

    /** Stands in for the network SDK's banner view; there is none without the SDK. */
    public static class BannerView extends View {
        public BannerView(Context context) {
            super(context);
        }

        public void clear() {
        }
    }

    public BannerView adShallWeAdBanner;
    /** Message 0: the banner has stayed its time, the next one is due. */
    public Handler bannerInterval;
    /** Message 0: the network has not answered the banner request in time. */
    public Handler bannerTimeOut;

    private final AdListener listener;

    public AdViewShallWe(Context context, final AdListener listener) {
        this.listener = listener;
        bannerInterval = Banners.onMessage(new Runnable() {
            @Override
            public void run() {
                listener.onBannerRefresh();
            }
        });
        bannerTimeOut = Banners.onMessage(new Runnable() {
            @Override
            public void run() {
                listener.onBannerFailed();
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
        bannerTimeOut.removeMessages(0);
        Banners.remove(container, adShallWeAdBanner);
        adShallWeAdBanner = null;
    }

    public void showInterstitial(Context context) {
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
