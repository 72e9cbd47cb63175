/*
 * Shows the controller's view close button; useCustomClose(false) runs it on the UI thread.
 */
package com.fsn.cauly.blackdragoncore.webbridge;

class CloseViewRunnable implements Runnable {
    final MraidBridgeController controller;

    CloseViewRunnable(MraidBridgeController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.view.showCloseButton();
    }
}
