// Stands in for the maker's wrapper of the AdPie ad network (type 10014), whose SDK no registry here serves and whose
// ad service can't be had: every banner and interstitial request is answered with no ad.
package tordalix.app.ads.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import tordalix.app.ads.AdListener;

public class AdViewAdPie extends AdNetwork {

    /** Stands in for the network SDK's banner view; there is none without the SDK. */
    public static class BannerView extends View {
        public BannerView(Context context) {
            super(context);
        }

        public void destroy() {
        }
    }

    public BannerView adAdPieBanner;

    public AdViewAdPie(Context context, AdListener listener) {
        super(listener);
    }

    public void showBanner(Context context, Context bannerContext, ViewGroup container) {
        answerNoBanner();
    }

    public void removeBanner(Context context, ViewGroup container) {
        stopBanner();
        remove(container, adAdPieBanner);
        adAdPieBanner = null;
    }

    public void showInterstitial() {
        answerNoInterstitial();
    }
}
