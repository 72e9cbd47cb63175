// Stand-in for the ONE store IAP SDK's com.skplanet.dodo.PendingTask: a request waiting for the
// bind to the store's service, with its caller's callback.
package com.skplanet.dodo;

import com.skplanet.dodo.IapPlugin.RequestCallback;

class PendingTask {
    private final IapTask task;
    private final RequestCallback callback;

    PendingTask(IapTask task, RequestCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    IapTask getTask() {
        return task;
    }

    RequestCallback getCallback() {
        return callback;
    }
}
