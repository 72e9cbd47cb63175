/*
 * Single method reporting whether a load succeeded, with an error message.
 */
package com.fennera.sdk.callback;

public interface iFenneraMCoverCallback {
    void onLoadedAdInfo(boolean isSuccess, String errorMsg);
}
