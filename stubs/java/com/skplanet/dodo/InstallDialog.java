// Stand-in for the ONE store IAP SDK's com.skplanet.dodo.InstallDialog: asks the user to install
// the ONE store service; one of its two buttons always answers (it can't be dismissed otherwise).
package com.skplanet.dodo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

final class InstallDialog {
    private InstallDialog() {
    }

    static void show(Context context, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener deny) {
        show(context, "The ONE store service is needed. Install it now?", ok, deny);
    }

    static void showForPayment(Context context, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener deny) {
        show(context, "Paying in the app needs the ONE store service. Install it now?", ok, deny);
    }

    private static void show(Context context, String message, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener deny) {
        new AlertDialog.Builder(context)
                .setTitle("ONE store")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, deny)
                .show();
    }
}
