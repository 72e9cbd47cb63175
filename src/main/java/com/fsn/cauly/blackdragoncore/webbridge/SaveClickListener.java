/*
 * Yes-button listener for storePicture's dialog that saves the image at its URL through the
 * controller.
 */
package com.fsn.cauly.blackdragoncore.webbridge;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.IOException;

class SaveClickListener implements DialogInterface.OnClickListener {
    final MraidBridgeController controller;
    final String url;
    SaveClickListener(MraidBridgeController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            controller.savePicture(url);
        } catch (IOException e) {
            // A failed save opens an alert built from the controller's context, whose OK button
            // only cancels that alert.
            new AlertDialog.Builder(controller.context)
                    .setMessage("File Saving Failed.")
                    .setPositiveButton("OK", new SaveFailedClickListener(this)).create()
                    .show();
        }
    }
}
