package com.quickblox.core;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;

/**
 * Stand-in for QuickBlox's com.quickblox.core.QBEntityCallback (SDK 3.x): the result of an
 * asynchronous call, delivered on the main thread.
 */
public interface QBEntityCallback<T> {
    void onSuccess(T result, Bundle params);

    void onError(QBResponseException error);
}
