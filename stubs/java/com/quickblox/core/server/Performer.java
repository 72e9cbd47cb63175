package com.quickblox.core.server;

import com.quickblox.core.QBEntityCallback;

/**
 * Stand-in for QuickBlox's com.quickblox.core.server.Performer (SDK 3.x): a prepared request that
 * runs when performAsync is called and reports to the callback on the main thread.
 */
public interface Performer<T> {
    void performAsync(QBEntityCallback<T> callback);
}
