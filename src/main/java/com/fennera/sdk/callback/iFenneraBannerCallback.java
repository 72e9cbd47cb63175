/*
 * Receives a load result with error message, plus an ad click notice.
 */
package com.fennera.sdk.callback;

public interface iFenneraBannerCallback {
    void onLoadedAdInfo(boolean isSuccess, String errorMsg);
    void onAdClicked();
}
