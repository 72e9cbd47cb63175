// Stand-in for the Cauly ad SDK's (no registry serves it) logger: writes to the Android log.
package com.fsn.cauly.blackdragoncore.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(LogLevel level, String message) {
        Log.v("Cauly", String.valueOf(message));
    }
}
