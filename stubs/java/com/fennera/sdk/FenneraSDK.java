// Stand-in for the Fennera ad SDK's entry class (no registry serves the SDK): the callbacks the in-tree banner
// and native views report to, and the interstitial and ending popup shown through the in-tree dialogs. The
// SDK's start-up, which fetches the app's ad settings from Fennera's server, is not here.
package com.fennera.sdk;

import android.content.Context;

import com.fennera.sdk.callback.iFenneraBannerCallback;
import com.fennera.sdk.callback.iFenneraEndingPopupCallback;
import com.fennera.sdk.callback.iFenneraInterstitialAdCallback;
import com.fennera.sdk.callback.iFenneraNativeCallback;

public class FenneraSDK {
    public static iFenneraBannerCallback mIBannerAdCallback;
    public static iFenneraNativeCallback mINativeAdCallback;

    /** The video ending ad had nothing to show: the ending popup shows a plain ad instead. */
    public boolean isEmptyVideoEndingAd;

    private final Context context;
    private final iFenneraInterstitialAdCallback interstitialCallback;
    private final iFenneraEndingPopupCallback endingCallback;

    public FenneraSDK(Context context, iFenneraInterstitialAdCallback interstitialCallback,
                      iFenneraEndingPopupCallback endingCallback) {
        this.context = context;
        this.interstitialCallback = interstitialCallback;
        this.endingCallback = endingCallback;
    }

    /** Loads an interstitial and shows it; with cacheOnly, only keeps it for a later call. */
    public void ShowInterstitial(boolean cacheOnly) {
        new InterstitialDialog(this, context, interstitialCallback).loadAd(cacheOnly);
    }

    /** Loads the ending popup and shows it; with cacheOnly, only keeps it for a later call. */
    public void ShowEndingPopup(boolean cacheOnly) {
        if (isEmptyVideoEndingAd) {
            new EndingPopupDialog(this, context, endingCallback).loadEndingAd(cacheOnly);
        } else {
            new EndingPopup(this, context, endingCallback).loadAd(cacheOnly);
        }
    }
}
