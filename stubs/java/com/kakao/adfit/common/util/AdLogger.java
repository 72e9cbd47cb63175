// Stand-in for Kakao AdFit's (no registry serves it) logger: writes to the Android log.
package com.kakao.adfit.common.util;

import android.util.Log;

public final class AdLogger {
    private AdLogger() {
    }

    public static void debug(String message) {
        Log.d("AdFit", String.valueOf(message));
    }
}
