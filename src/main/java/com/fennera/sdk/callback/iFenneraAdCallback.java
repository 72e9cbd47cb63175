/*
 * Receives an ad load result with its JSON data or an error message.
 */
package com.fennera.sdk.callback;

import org.json.JSONObject;

public interface iFenneraAdCallback {
    void onLoadedFenneraAdData(boolean isSuccess, JSONObject jsonObject, String errorMsg);
}
