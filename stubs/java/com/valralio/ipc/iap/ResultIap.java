// Stand-in for the ONE store IAP SDK's AIDL interface com.valralio.ipc.iap.ResultIap, as plain
// Java: the store's service answers one IAP request through it.
package com.valralio.ipc.iap;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ResultIap extends IInterface {

    void onError(String action, int code, String message) throws RemoteException;

    /** response is the service's JSON answer. */
    void onResponse(String response) throws RemoteException;

    abstract class Stub extends Binder implements ResultIap {
        private static final String DESCRIPTOR = "com.valralio.ipc.iap.ResultIap";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
