// Stand-in for the ONE store IAP SDK's AIDL interface com.valralio.ipc.iap.RequestBinder, as plain
// Java: the requests an app sends to the store's billing service. The store's wire protocol is not
// part of this build, so a binder from another process (the real store) can't be spoken to: its
// proxy fails every call with a RemoteException.
package com.valralio.ipc.iap;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.valralio.ipc.common.ApiConfigData;
import com.valralio.ipc.common.ResultHandShake;

public interface RequestBinder extends IInterface {

    /** clientKey is the caller's encoded public key; the answer comes through result. */
    void requestHandShake(String clientId, ResultHandShake result, String clientKey, ApiConfigData apiConfig) throws RemoteException;

    /** request is the payment request, encrypted with the service's public key. */
    void requestPayment(String clientId, String request, ResultIap result) throws RemoteException;

    abstract class Stub extends Binder implements RequestBinder {
        private static final String DESCRIPTOR = "com.valralio.ipc.iap.RequestBinder";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service object, a proxy for a binder of another process, or null for null. */
        public static RequestBinder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RequestBinder) {
                return (RequestBinder) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements RequestBinder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void requestHandShake(String clientId, ResultHandShake result, String clientKey, ApiConfigData apiConfig) throws RemoteException {
                throw new RemoteException("the store service's protocol is not available");
            }

            @Override
            public void requestPayment(String clientId, String request, ResultIap result) throws RemoteException {
                throw new RemoteException("the store service's protocol is not available");
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
