/*
 * Binds to the fixed FreePassService component and lets BindManager check the remote side through
 * a verifier built from one allowed signature string. BindManager.bindAsync calls bindService, and
 * the handshake's onCompleted callback calls isAllowed.
 */
package com.valralio.client.iap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Binder;

import com.valralio.client.BindManager;
import com.valralio.client.exception.ServiceNotFoundException;
import com.valralio.ipc.common.ApiConfigData;
import com.valralio.security.CountPartVerifier;
import com.valralio.security.VerifierInterface;

import java.util.ArrayList;

class FreePassBindManager extends BindManager {
    private VerifierInterface verifier = null;
    private final String allowedSignature = "be4082453e06da85fcd8ca54610d9afc4a67fafd";

    public FreePassBindManager(Context context, String clientId, ApiConfigData apiConfig) {
        super(context, clientId, apiConfig);
        // The verifier is given a list holding only allowedSignature.
        ArrayList<String> oneStoreClientKeys = new ArrayList<String>();
        oneStoreClientKeys.add(allowedSignature);
        verifier = new CountPartVerifier(context, oneStoreClientKeys);
    }

    @Override
    public void bindService(Context context, ServiceConnection conn) throws ServiceNotFoundException {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.skt.skaf.OA00018282", "com.valralio.ipc.iap.FreePassService"));
        intent.setAction("com.valralio.ipc.iap.FreePassService.ACTION");

        // resolveService returns null when no installed package offers this component and action;
        // the throw makes bindAsync exit before it sets bound, so a later unbind does nothing.
        ResolveInfo resolveInfo = context.getPackageManager().resolveService(intent, 0);
        if (resolveInfo == null) {
            throw new ServiceNotFoundException("FreePassService(IAP) is not existed in OneStore Service!!");
        }

        // BIND_AUTO_CREATE starts the service if it is not running, so onServiceConnected can
        // follow.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean isAllowed() {
        // getCallingUid names the sender only inside an incoming binder transaction such as
        // onCompleted; elsewhere it returns this process's own uid.
        return verifier.isValid(Binder.getCallingUid());
    }

    @Override
    public boolean hasComponent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.skt.skaf.OA00018282", "com.valralio.ipc.iap.FreePassService"));
        intent.setAction("com.valralio.ipc.iap.FreePassService.ACTION");

        return context.getPackageManager().resolveService(intent, 0) != null;
    }

}
