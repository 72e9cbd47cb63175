/*
 * OK-button listener for the save-failure alert that cancels it; it keeps a reference to the
 * SaveClickListener that raised the alert.
 */
package com.fsn.cauly.blackdragoncore.webbridge;

import android.content.DialogInterface;

class SaveFailedClickListener implements DialogInterface.OnClickListener {
    final SaveClickListener saveListener;

    SaveFailedClickListener(SaveClickListener saveClickListener) {
        this.saveListener = saveClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
