// Stand-in for the ONE store IAP SDK's AIDL interface com.valralio.ipc.common.ResultHandShake, as
// plain Java: the store's service answers a handshake through it.
package com.valralio.ipc.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ResultHandShake extends IInterface {

    /** The calling app may not use the service. */
    void onNotAllowed() throws RemoteException;

    /** The service lacks a permission it needs; the user has to grant it first. */
    void onNotPermissionGranted() throws RemoteException;

    /** The handshake is done; serverKey is the service's encoded public key. */
    void onCompleted(String serverKey) throws RemoteException;

    abstract class Stub extends Binder implements ResultHandShake {
        private static final String DESCRIPTOR = "com.valralio.ipc.common.ResultHandShake";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
