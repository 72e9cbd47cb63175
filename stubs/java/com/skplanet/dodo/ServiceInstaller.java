// Stand-in for the ONE store IAP SDK's com.skplanet.dodo.ServiceInstaller: whether the ONE store
// service (which does the payments) is on the device, and getting it installed through the ONE
// store app, or from the store's web site when that app is missing too.
package com.skplanet.dodo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

final class ServiceInstaller {
    private static final String SERVICE_PACKAGE = "com.skt.skaf.OA00018282";
    private static final String STORE_PACKAGE = "com.skt.skaf.A000Z00040";
    private static final String STORE_SITE = "https://m.onestore.co.kr";

    private ServiceInstaller() {
    }

    static boolean isInstalled(Context context) {
        return hasPackage(context, SERVICE_PACKAGE);
    }

    /** The ONE store app, which installs the service, is on the device. */
    static boolean canInstall(Context context) {
        return hasPackage(context, STORE_PACKAGE) && context.getPackageManager().getLaunchIntentForPackage(STORE_PACKAGE) != null;
    }

    /** Opens the ONE store app, where the user installs the service. */
    static void install(Context context) {
        start(context, context.getPackageManager().getLaunchIntentForPackage(STORE_PACKAGE));
    }

    /** Opens the store's web site, where the user downloads the ONE store app. */
    static void requestDownload(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_SITE)));
    }

    private static boolean hasPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void start(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
