/*
 * Dialog button listener that cancels its dialog; storePicture attaches it to the No button.
 */
package com.fsn.cauly.blackdragoncore.webbridge;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MraidBridgeController controller;

    CancelClickListener(MraidBridgeController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
