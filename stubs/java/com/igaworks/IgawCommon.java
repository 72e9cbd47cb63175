// Stand-in for the IGAWorks SDK's com.igaworks.IgawCommon (analytics service, not to be had here):
// session calls are only logged.
package com.igaworks;

import android.app.Activity;
import android.util.Log;

public final class IgawCommon {
    private static final String TAG = "IgawCommon";

    private IgawCommon() {
    }

    public static void startApplication(Activity activity) {
        Log.d(TAG, "startApplication " + activity.getClass().getSimpleName());
    }

    public static void startSession(Activity activity) {
        Log.d(TAG, "startSession " + activity.getClass().getSimpleName());
    }

    public static void endSession() {
        Log.d(TAG, "endSession");
    }
}
