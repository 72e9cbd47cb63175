package m4u.mobile.user.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import tordalix.app.libs.model.DeviceInfo;

/**
 * 프리퍼런스 유틸
 * 
 *
 */
public final class PrefUtil {
    private static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    /**
     * Returns "" if reading the release throws.
     */
    private static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return "";
    }

    /**
     * Returns "" when the model is null, empty or unreadable, so callers never get null.
     */
    private static String getDeviceModel() {
        try {
            if (Build.MODEL != null && Build.MODEL.length() > 0) {
                return Build.MODEL;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return "";
    }

    /**
     * Preference 에 값을 저장한다.
     * 
     * @param context context
     * @param key 키값
     * @param value 내용
     */
    public static void putString(Context context, String key, String value) {
        // commit() writes to disk before returning, blocking the calling thread until done.
        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = setting.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * boolean 값을 preference에 저장한다.
     * 
     * @param context context
     * @param key key
     * @param value value
     */
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * int 값을 preference에 저장한다.
     * 
     * @param context context
     * @param key key
     * @param value value
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Preference 에 값을 꺼내온다.
     * 
     * @param context context
     * @param key 키값
     * @return String
     */
    public static String getString(Context context, String key) {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when the key is missing, so callers must check before use.
        return setting.getString(key, null);
    }

    /**
     * Preference 에 boolean 값을 꺼내온다.
     * 
     * @param context context
     * @param key 키값
     * @return boolean
     */
    public static boolean getBooleanDefaultTrue(Context context, String key) {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset key reads as true here but false in getBooleanDefaultFalse. Every reader of a
        // key must use the same getter.
        return setting.getBoolean(key, true);
    }

    /**
     * Preference 에 boolean 값을 꺼내온다.
     * 
     * @param context context
     * @param key 키값
     * @return boolean
     */
    public static boolean getBooleanDefaultFalse(Context context, String key) {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        return setting.getBoolean(key, false);
    }

    /**
     * Preference 에 boolean 값을 꺼내온다.
     * 
     * @param context context
     * @param key 키값
     * @return boolean
     */
    private static boolean getBooleanWithDefault(Context context, String key, boolean defaultValue) {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        return setting.getBoolean(key, defaultValue);
    }

    /**
     * Preference 에 Int 형 값을 꺼내온다.
     * 
     * @param context context
     * @param key 키값
     * @return int
     */
    public static int getInt(Context context, String key) {
        // Reading a key with a getter of another type than the one it was stored with throws
        // ClassCastException.
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns -1 for a missing key, so a stored -1 cannot be told apart from no value.
        return setting.getInt(key, -1);
    }

    /**
     * Preference 에 Int 형 값을 꺼내온다.
     * 
     * @param context context
     * @param key 키값
     * @return int
     */
    private static int getIntWithDefault(Context context, String key, int defaultValue) {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        return setting.getInt(key, defaultValue);
    }

    /**
     * Preference 에 값을 삭제한다.
     * 
     * @param context context
     * @param key 키값
     */
    private static void remove(Context context, String key) {
        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = setting.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * String 쌍을 한번에 저장한다.
     * 
     * @param context context
     * @param key1 key1
     * @param key2 key2
     * @param value1 value1
     * @param value2 value2
     */
    private static void putStringPair(
            Context context,
            String key1,
            String key2,
            String value1,
            String value2) {
        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = setting.edit();
        // Both values go in one commit, so they are saved together.
        editor.putString(key1, value1);
        editor.putString(key2, value2);
        editor.commit();
    }

    /**
     * String 쌍을 한번에 가져온다.
     * 
     * @param context context
     * @param key1 key1
     * @param key2 key2
     * @return 저장된 String 쌍 값
     */
    private static String[] getStringPair(Context context, String key1, String key2) {
        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);

        // Either slot is null when its key is missing.
        String pair[] = {
                setting.getString(key1, null),
                setting.getString(key2, null)
        };

        return pair;
    }

    /**
     * int 세 값을 한번에 저장한다.
     * 
     * @param context context
     * @param key1 key1
     * @param key2 key2
     * @param key3 key3
     * @param value1 value1
     * @param value2 value2
     * @param value3 value3
     */
    private static void putIntTriple(
            Context context,
            String key1,
            String key2,
            String key3,
            int value1,
            int value2,
            int value3) {

        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(key1, value1);
        editor.putInt(key2, value2);
        editor.putInt(key3, value3);
        editor.commit();
    }

    /**
     * int 세 값을 한번에 가져온다.
     * 
     * @param context context
     * @param key1 key1
     * @param key2 key2
     * @param key3 key3
     * @return int triple
     */
    private static int[] getIntTriple(
            Context context,
            String key1,
            String key2,
            String key3) {

        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);

        // A missing key gives -1 in its slot. Slots follow the order key1, key2, key3.
        int triple[] = {
                setting.getInt(key1, -1),
                setting.getInt(key2, -1),
                setting.getInt(key3, -1)
        };

        return triple;
    }

}
