// Stands in for the maker's wrapper of the AdPie ad network (type 10014), whose SDK no registry here serves and whose
// ad service can't be had: every banner and interstitial request is answered with no ad.
package tordalix.app.ads.ads;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import tordalix.app.ads.AdListener;

public class AdViewAdPie {

    /** Stands in for the network SDK's banner view; there is none without the SDK. */
    public static class BannerView extends View {
        public BannerView(Context context) {
            super(context);
        }

        public void destroy() {
        }
    }

    public BannerView adAdPieBanner;
    /** Message 0: the banner has stayed its time, the next one is due. */
    public Handler bannerInterval;
    /** Message 0: the network has not answered the banner request in time. */
    public Handler bannerTimeOut;

    private final AdListener listener;

    public AdViewAdPie(Context context, final AdListener listener) {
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
        Banners.remove(container, adAdPieBanner);
        adAdPieBanner = null;
    }

    public void showInterstitial() {
        Banners.answer(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialFailed();
            }
        });
    }
}
