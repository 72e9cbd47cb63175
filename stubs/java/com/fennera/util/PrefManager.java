// Stand-in for the Fennera ad SDK's (no registry serves it) settings store: the SDK's keys in the app's
// preferences file "fennera". A missing string reads as "".
package com.fennera.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private static final String FILE = "fennera";
    private static final String DIM_AMOUNT = "Key.DIM_AMOUNT";

    protected PrefManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static String getValue(Context context, String key) {
        return getString(context, key);
    }

    public static void putValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void setLong(Context context, String key, long value) {
        putLong(context, key, value);
    }

    /** Stores a String, Boolean or Long under its own type. */
    public static void put(Context context, String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(context, key, (Boolean) value);
        } else if (value instanceof Long) {
            putLong(context, key, (Long) value);
        } else {
            putString(context, key, value != null ? value.toString() : null);
        }
    }

    /** How much the screen behind the SDK's dialogs is dimmed. */
    public static float getDimAmount(Context context) {
        return prefs(context).getFloat(DIM_AMOUNT, 0.6f);
    }
}
