package tordalix.app.libs.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The id the server knows this installation by. */
public final class DeviceInfo {
    private static final String PREFS = "tordalix_device_info";
    private static final String KEY_ID = "device_id";

    private DeviceInfo() {
    }

    /** A random id made on first use and kept in the app's preferences. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    public static String getUdid(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceUuid(Context context) {
        return getDeviceId(context);
    }
}
