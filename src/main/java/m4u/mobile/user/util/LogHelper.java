/*
 * Writes debug, info and warning messages under one fixed tag, each prefixed with the calling file
 * and method. This happens only while MyApplication.isStoreBuild is true; otherwise every method
 * returns without walking the stack.
 */
package m4u.mobile.user.util;

import android.util.Log;

import m4u.mobile.user.base.MyApplication;

public final class LogHelper {
    /**
     * All levels share one tag, so a single logcat filter shows all output.
     */
    final static String TAG = "handa_Log";

    public static final void log(String message) {
        if (MyApplication.isStoreBuild) {
            Log.d(TAG, formatMessage(message));
        }
    }

    public static final void logInfo(String message) {
        if (MyApplication.isStoreBuild) {
            Log.i(TAG, formatMessage(message));
        }
    }

    public static final void logWarning(String message) {
        if (MyApplication.isStoreBuild) {
            Log.w(TAG, formatMessage(message));
        }
    }

    private static void logError(String message) {
        if (MyApplication.isStoreBuild) {
            Log.e(TAG, formatMessage(message));
        }
    }

    private static void logDebug(String message) {
        if (MyApplication.isStoreBuild) {
            Log.d(TAG, formatMessage(message));
        }
    }

    // Prefixes the message with the calling file and method name
    private static String formatMessage(String message) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Index 4 is expected to be the frame of the code that called a log method, past the stack
        // capture, formatMessage and the log method itself. Calling formatMessage by any other
        // path names the wrong frame. Example: log("x") from onCreate in MainActivity.java yields
        // [MainActivity::onCreate]x.
        StackTraceElement caller = elements[4];
        String fileName = caller.getFileName();
        String methodName = caller.getMethodName();
        String shortName = fileName.replace(".java", "");
        return "[" + shortName + "::" + methodName + "]" + message;
    }
}
