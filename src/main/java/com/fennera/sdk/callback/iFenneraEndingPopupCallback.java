/*
 * Receives the ending popup's load result and its ADCLICK, CLOSE or CANCLE events.
 */
package com.fennera.sdk.callback;

import com.fennera.sdk.Key;

public interface iFenneraEndingPopupCallback {
    void onLoadedAdInfo(boolean isSuccess, String errorMsg);
    void onClickEvent(Key.ENDING_KEYCODE keyCode);
}
