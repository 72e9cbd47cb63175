/*
 * One request that IapConnector runs against the bound service, given its tag, binder, crypto tool
 * and result stub.
 */
package com.skplanet.dodo;

import android.os.RemoteException;

import com.valralio.crypto.AsymmetryCryptoTool;
import com.valralio.ipc.iap.RequestBinder;
import com.valralio.ipc.iap.ResultIap;

interface IapTask {
    public void doTask(String tag, RequestBinder binder, AsymmetryCryptoTool cryptoTool, ResultIap resultIap) throws RemoteException, IapTaskException;
}
