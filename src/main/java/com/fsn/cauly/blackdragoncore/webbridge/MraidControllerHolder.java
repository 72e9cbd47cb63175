/*
 * Wraps the controller as the RecognizerCallback that initializeBridge passes to Recognizer.
 */
package com.fsn.cauly.blackdragoncore.webbridge;

class MraidControllerHolder implements RecognizerCallback {
    final MraidBridgeController controller;

    MraidControllerHolder(MraidBridgeController controller) {
        this.controller = controller;
    }
}
