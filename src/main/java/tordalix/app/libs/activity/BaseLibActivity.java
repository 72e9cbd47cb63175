package tordalix.app.libs.activity;

import android.content.pm.ApplicationInfo;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.ServiceResponse;
import com.skplanet.dodo.helper.PaymentParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import tordalix.app.libs.billing.MemberInfo;
import tordalix.app.libs.billing.MemberInfoListener;

/**
 * Base of the app's activities. The billing members buy in-app products in the ONE store through
 * its IAP SDK (IapPlugin); the result reaches the listener on the main thread. The payment members
 * are the same purchase told to a payment listener. Analytics events are only logged.
 */
public class BaseLibActivity extends FragmentActivity {
    private static final String TAG = "BaseLibActivity";
    /** The store's result code of a completed payment. */
    private static final String RESULT_PAID = "0000";
    /** IapConnector's error code when the user declines to install the store's service. */
    private static final String INSTALL_DECLINED = "-3001";

    private static final int PAID = 0;
    /** The store answered that it was not paid. */
    private static final int FAILED = 1;
    private static final int CANCELED = 2;
    /** No answer from the store: not reachable, refused the connection, or unreadable. */
    private static final int ERROR = 3;

    /** Products bought in this run (see applyAutoResult), true when bought as an automatic payment. */
    public static final HashMap<String, Boolean> purchasedItems = new HashMap<String, Boolean>();

    private IapPlugin iapPlugin;
    private MemberInfoListener purchaseListener;
    private tordalix.app.libs.payment.MemberInfoListener paymentListener;
    private final Map<String, String> purchaseParams = new LinkedHashMap<String, String>();
    /** The purchase in flight; the SDK holds its callback only weakly. */
    private PurchaseRequest purchaseRequest;
    private MemberInfo lastPurchase;
    private boolean lastPurchaseAuto;
    private final Map<String, String> analyticVariables = new LinkedHashMap<String, String>();

    /** Readies the store's billing and tells the listener, if one is set. */
    public void initBilling() {
        plugin();
        if (purchaseListener != null) {
            purchaseListener.onBillingReady();
        }
    }

    public void setPurchaseListener(MemberInfoListener listener) {
        purchaseListener = listener;
    }

    /** Sets the listener and readies billing, which it is told of. */
    public void registerMemberInfoListener(MemberInfoListener listener) {
        purchaseListener = listener;
        initBilling();
    }

    /** A value sent with every purchase (the store passes it through with the payment). */
    public void putParam(String key, String value) {
        purchaseParams.put(key, value);
    }

    public void purchase(String productId) {
        requestPurchase(productId, false);
    }

    /** Buys an automatic (recurring) payment product. */
    public void subscribe(String productId) {
        requestPurchase(productId, true);
    }

    public void startPurchase(String productId) {
        purchase(productId);
    }

    /** Marks the last product bought as owned in purchasedItems. */
    public void applyAutoResult() {
        if (lastPurchase != null) {
            purchasedItems.put(lastPurchase.productId, lastPurchaseAuto);
            lastPurchase = null;
        }
    }

    public void initPayment() {
        initBilling();
    }

    public void setPaymentParam(String key, String value) {
        putParam(key, value);
    }

    public void setPaymentListener(tordalix.app.libs.payment.MemberInfoListener listener) {
        paymentListener = listener;
    }

    public void requestPayment(String productId) {
        purchase(productId);
    }

    public void requestAutoPayment(String productId) {
        subscribe(productId);
    }

    public void setDefaultGoogleAnalyticVariable(String name, String value) {
        analyticVariables.put(name, value);
    }

    public void sendAnalyticsEvent(String event) {
        Log.i(TAG, "analytics event " + event + " " + analyticVariables);
    }

    public void sendAppEvent(String event) {
        Log.i(TAG, "app event " + event);
    }

    @Override
    protected void onDestroy() {
        if (iapPlugin != null) {
            iapPlugin.exit();
        }
        super.onDestroy();
    }

    private IapPlugin plugin() {
        if (iapPlugin == null) {
            boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            iapPlugin = IapPlugin.getPlugin(this, debuggable ? IapPlugin.DEVELOPMENT_MODE : IapPlugin.RELEASE_MODE);
        }
        return iapPlugin;
    }

    /** One purchase at a time: a call while one is in flight is dropped. No product id fails at once. */
    private void requestPurchase(String productId, boolean auto) {
        if (purchaseRequest != null) {
            Log.w(TAG, "purchase of " + productId + " dropped: " + purchaseRequest.productId + " in progress");
            return;
        }
        if (productId == null || productId.length() == 0) {
            notifyResult(FAILED, null);
            return;
        }
        StringBuilder bpInfo = new StringBuilder();
        for (Map.Entry<String, String> param : purchaseParams.entrySet()) {
            bpInfo.append(bpInfo.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
        }
        PaymentParams params = new PaymentParams.Builder(getPackageName(), productId)
                .addProductName(productId)
                .addTid(UUID.randomUUID().toString().replace("-", ""))
                .addBpInfo(bpInfo.toString())
                .build();
        purchaseRequest = new PurchaseRequest(productId, auto);
        if (purchaseListener != null) {
            purchaseListener.onPurchaseStarted();
        }
        plugin().sendPaymentRequest(purchaseRequest, params);
    }

    /** A failure is told to both of the billing listener's failure callbacks (a screen implements one). */
    private void notifyResult(int outcome, MemberInfo info) {
        MemberInfoListener listener = purchaseListener;
        if (listener != null) {
            if (outcome == PAID) {
                listener.onPurchaseSuccess(info);
            } else if (outcome == CANCELED) {
                listener.onPurchaseCanceled();
            } else {
                listener.onPurchaseFail();
                listener.onPurchaseFailed();
            }
            listener.onPurchaseEnded();
        }
        tordalix.app.libs.payment.MemberInfoListener payment = paymentListener;
        if (payment != null) {
            if (outcome == PAID) {
                payment.onPurchaseSuccess(new tordalix.app.libs.payment.MemberInfo());
            } else if (outcome == FAILED) {
                payment.onPurchaseFail();
            } else if (outcome == CANCELED) {
                payment.onPurchaseCancel();
            } else {
                payment.onPurchaseError();
            }
        }
    }

    private class PurchaseRequest implements IapPlugin.RequestCallback {
        final String productId;
        final boolean auto;

        PurchaseRequest(String productId, boolean auto) {
            this.productId = productId;
            this.auto = auto;
        }

        @Override
        public void onResponse(ServiceResponse response) {
            purchaseRequest = null;
            try {
                JSONObject result = new JSONObject(response.getContentToString()).getJSONObject("result");
                if (!RESULT_PAID.equals(result.optString("code"))) {
                    Log.w(TAG, "purchase of " + productId + " not paid: " + result.optString("code") + " " + result.optString("message"));
                    notifyResult(FAILED, null);
                    return;
                }
                MemberInfo info = new MemberInfo();
                info.orderId = result.optString("txid");
                info.productId = productId;
                lastPurchase = info;
                lastPurchaseAuto = auto;
                notifyResult(PAID, info);
            } catch (JSONException e) {
                Log.w(TAG, "purchase of " + productId + ": unreadable answer", e);
                notifyResult(ERROR, null);
            }
        }

        @Override
        public void onError(String reqId, String errCode, String errMsg) {
            purchaseRequest = null;
            Log.w(TAG, "purchase of " + productId + " ended with " + errCode + ": " + errMsg);
            notifyResult(INSTALL_DECLINED.equals(errCode) ? CANCELED : ERROR, null);
        }
    }
}
