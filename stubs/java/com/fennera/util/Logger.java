// Stand-in for the Fennera ad SDK's (no registry serves it) logger: writes to the Android log.
package com.fennera.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Fennera";

    protected Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public static void log(Throwable e) {
        Log.w(TAG, e);
    }

    public static void log(String message, Throwable e) {
        Log.w(TAG, message, e);
    }

    public static void logWithTag(String tag, String message) {
        log(tag, message);
    }

    public static void logException(String message, Exception e) {
        log(message, e);
    }

    public static void print(String message) {
        log(message);
    }
}
