package tordalix.app.libs.model;

import android.support.v4.app.FragmentActivity;

/** DeviceInfo's device id, for callers holding a FragmentActivity. */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static String getDeviceId(FragmentActivity activity) {
        return DeviceInfo.getDeviceId(activity);
    }
}
