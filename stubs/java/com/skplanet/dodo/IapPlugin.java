// Stand-in for the ONE store IAP SDK's com.skplanet.dodo.IapPlugin (the SDK is not served by any
// registry): the app's entry point; it sends a payment request to the ONE store service through
// IapConnector.
package com.skplanet.dodo;

import android.content.Context;

import com.skplanet.dodo.helper.PaymentParams;

public class IapPlugin {
    public static final String DEVELOPMENT_MODE = "development";
    public static final String RELEASE_MODE = "release";

    /** The answer to one request, told on the main thread. The connector holds it weakly: keep it. */
    public interface RequestCallback {
        void onResponse(ServiceResponse response);

        void onError(String reqId, String errCode, String errMsg);
    }

    private final IapConnector connector;
    private final boolean debugMode;

    private IapPlugin(Context context, String mode) {
        this.debugMode = DEVELOPMENT_MODE.equals(mode);
        // false: the connector binds the store's IAP service (true would pick its FreePass service).
        this.connector = new IapConnector(context, false);
    }

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin(context, mode);
    }

    public void sendPaymentRequest(RequestCallback callback, PaymentParams params) {
        connector.runTask(TaskFactory.createPaymentTask(params, debugMode), callback, false);
    }

    /** Unbinds from the service. */
    public void exit() {
        connector.release();
    }
}
