/*
 * Receives a load result with message, and click events as INTERSTITIAL_KEYCODE values.
 */
package com.fennera.sdk.callback;

import com.fennera.sdk.Key;

public interface iFenneraInterstitialAdCallback {
    void onLoadedAdInfo(boolean isSuccess, String errorMsg);
    void onClickEvent(Key.INTERSTITIAL_KEYCODE keyCode);
}
