/*
 * Single method reporting whether an ad was received, with an error message.
 */
package com.fennera.sdk.callback;

public interface iFenneraNativeCallback {
    void onLoadedAdInfo(boolean isReceived, String errorMsg);
}
