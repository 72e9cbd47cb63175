// Stands in for the maker's wrapper of the AdMob ad network (type 8), whose SDK no registry here serves and whose
// ad service can't be had: every banner and interstitial request is answered with no ad.
package tordalix.app.ads.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import tordalix.app.ads.AdListener;

public class AdViewAdmob extends AdNetwork {

    /** Stands in for the network SDK's banner view; there is none without the SDK. */
    public static class BannerView extends View {
        public BannerView(Context context) {
            super(context);
        }

        public void destroy() {
        }
    }

    public BannerView adAdmobBanner;

    public AdViewAdmob(Context context, AdListener listener) {
        super(listener);
    }

    /** The banner of the ad unit adUnitId. */
    public void showBanner(Context context, Context bannerContext, ViewGroup container, String adUnitId) {
        answerNoBanner();
    }

    public void removeBanner(Context context, ViewGroup container) {
        stopBanner();
        remove(container, adAdmobBanner);
        adAdmobBanner = null;
    }

    public void showInterstitial() {
        answerNoInterstitial();
    }
}
