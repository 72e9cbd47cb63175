// Stand-in for the ONE store IAP SDK's com.valralio.client.iap.BindResult: how a bind to the
// store's billing service ended, told by BindManager.
package com.valralio.client.iap;

import com.valralio.crypto.AsymmetryCryptoTool;
import com.valralio.ipc.iap.RequestBinder;

public interface BindResult {
    /** The handshake is done; cryptoTool holds this side's private key and the service's public key. */
    void onConnected(RequestBinder binder, AsymmetryCryptoTool cryptoTool);

    void onDisconnected();

    void onTryBindTimeout();

    void onNotAllowed();

    void onPermissionRequired();
}
