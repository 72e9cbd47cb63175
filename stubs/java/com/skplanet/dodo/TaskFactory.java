// Stand-in for the ONE store IAP SDK's com.skplanet.dodo.TaskFactory: builds the request tasks that
// IapConnector runs over the bound store service. A payment request goes as JSON, RSA-encrypted with
// the service's public key from the handshake.
package com.skplanet.dodo;

import android.os.RemoteException;
import android.util.Base64;

import com.skplanet.dodo.helper.PaymentParams;
import com.valralio.crypto.AsymmetryCryptoTool;
import com.valralio.ipc.iap.RequestBinder;
import com.valralio.ipc.iap.ResultIap;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

final class TaskFactory {
    private TaskFactory() {
    }

    static PaymentTask createPaymentTask(PaymentParams params, boolean debugMode) {
        return new PaymentTask(params, debugMode);
    }

    static class PaymentTask implements IapTask {
        private final PaymentParams param;
        private final boolean debugMode;

        private PaymentTask(PaymentParams param, boolean debugMode) {
            this.param = param;
            this.debugMode = debugMode;
        }

        boolean isDebugMode() {
            return debugMode;
        }

        PaymentParams getParam() {
            return param;
        }

        @Override
        public void doTask(String tag, RequestBinder binder, AsymmetryCryptoTool cryptoTool, ResultIap resultIap) throws RemoteException, IapTaskException {
            String request;
            try {
                JSONObject json = new JSONObject();
                json.put("method", "purchase");
                json.put("appid", param.getAppId());
                json.put("product_id", param.getPId());
                json.put("product_name", param.getProductName());
                json.put("tid", param.getTid());
                json.put("bp_info", param.getBpInfo());
                json.put("debug", debugMode);
                byte[] sealed = cryptoTool.getCrypto().encrypt(json.toString().getBytes(StandardCharsets.UTF_8),
                        cryptoTool.getkey().getEncryptKey());
                request = Base64.encodeToString(sealed, Base64.NO_WRAP);
            } catch (JSONException | GeneralSecurityException e) {
                throw new IapTaskException(e);
            }
            binder.requestPayment(tag, request, resultIap);
        }
    }
}
