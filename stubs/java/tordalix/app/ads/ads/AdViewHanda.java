// Stands in for the maker's wrapper of the Handa ad network (type 9999), whose SDK no registry serves and
// whose ad service can't be had here: every request is answered with no ad.
package tordalix.app.ads.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import tordalix.app.ads.AdListener;

public class AdViewHanda extends AdNetwork {
    private static final int TYPE = 9999;

    /** The network's banner view; there is none without its SDK. */
    public View adHandaBanner;

    public AdViewHanda(Context context, AdListener listener) {
        super(listener);
    }

    public void showBanner(Context context, Context bannerContext, ViewGroup container) {
        answerNoBanner();
    }

    public void removeBanner(Context context, ViewGroup container) {
        stopBanner();
        remove(container, adHandaBanner);
        adHandaBanner = null;
    }

    public void showInterstitial() {
        answerNoInterstitial();
    }

    public void showPopup(Context context) {
        answerNoPopup(TYPE);
    }
}
