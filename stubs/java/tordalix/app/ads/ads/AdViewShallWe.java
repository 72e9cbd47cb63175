// Stands in for the maker's wrapper of the ShallWe ad network (type 5), whose SDK no registry serves and whose
// ad service can't be had here: every banner, interstitial and popup request is answered with no ad.
package tordalix.app.ads.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import tordalix.app.ads.AdListener;

public class AdViewShallWe extends AdNetwork {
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

    public AdViewShallWe(Context context, AdListener listener) {
        super(listener);
    }

    public void showBanner(Context context, Context bannerContext, ViewGroup container) {
        answerNoBanner();
    }

    public void removeBanner(Context context, ViewGroup container) {
        stopBanner();
        remove(container, adShallWeAdBanner);
        adShallWeAdBanner = null;
    }

    public void showInterstitial(Context context) {
        answerNoInterstitial();
    }

    public void showPopup(Context context) {
        answerNoPopup(TYPE);
    }
}
