// Stand-in for the ONE store IAP SDK's com.skplanet.dodo.PermissionSettingClient: the ONE store
// service said it lacks a permission. Succeeds when the service now holds every permission it asks
// for; otherwise opens the service's settings screen for the user to grant them, and fails.
package com.skplanet.dodo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

class PermissionSettingClient {
    private static final String SERVICE_PACKAGE = "com.skt.skaf.OA00018282";

    interface Result {
        void onSuccess();

        void onFail();
    }

    private Context context;
    private Result result;

    PermissionSettingClient(Context context, Result result) {
        this.context = context;
        this.result = result;
    }

    void request() {
        if (allGranted()) {
            result.onSuccess();
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + SERVICE_PACKAGE));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        result.onFail();
    }

    /** Drops the context and result; the client is not used again. */
    void release() {
        context = null;
        result = null;
    }

    private boolean allGranted() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return true;
            }
            for (int i = 0; i < info.requestedPermissions.length; i++) {
                if ((info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) == 0) {
                    return false;
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
