package tordalix.app.libs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.RemoteException;

import com.valralio.crypto.RSACrypto;
import com.valralio.ipc.common.ApiConfigData;
import com.valralio.ipc.common.ResultHandShake;
import com.valralio.ipc.iap.RequestBinder;
import com.valralio.ipc.iap.ResultIap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tordalix.app.libs.billing.MemberInfo;
import tordalix.app.libs.billing.MemberInfoListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = tordalix.app.libs.AppEnvironment.class)
public class BaseLibActivityPurchaseTest {

    /** A coin screen as PaymentCoin1Activity is (that one can't compile yet). */
    public static class CoinScreen extends BaseLibActivity {
    }

    /** The store's billing service as this test puts it on the device: it finishes the handshake. */
    static class StoreService extends RequestBinder.Stub {
        final List<String> handshakes = new ArrayList<String>();

        @Override
        public void requestHandShake(String clientId, ResultHandShake result, String clientKey, ApiConfigData apiConfig) throws RemoteException {
            handshakes.add(apiConfig.packageName);
            result.onCompleted(RSACrypto.make().getEncodedKey(RSACrypto.make().generateKeyPair().getPublic()));
        }

        @Override
        public void requestPayment(String clientId, String request, ResultIap result) throws RemoteException {
            result.onError("purchase", 1, "not paid");
        }
    }

    @Test
    public void purchaseBindsTheStoreServiceAndComesBackUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName iapService = new ComponentName("com.skt.skaf.OA00018282", "com.valralio.ipc.iap.IapService");
        PackageInfo storePackage = new PackageInfo();
        storePackage.packageName = iapService.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(storePackage);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(iapService);
        shadowOf(app.getPackageManager()).addIntentFilterForService(iapService, new IntentFilter("com.valralio.ipc.iap.IapService.ACTION"));
        StoreService store = new StoreService();
        shadowOf(app).setComponentNameAndServiceForBindService(iapService, store);

        CoinScreen screen = Robolectric.setupActivity(CoinScreen.class);
        final List<String> told = new ArrayList<String>();
        screen.putParam("mem_no", "7");
        screen.registerMemberInfoListener(new MemberInfoListener() {
            @Override
            public void onBillingReady() {
                told.add("ready");
            }

            @Override
            public void onPurchaseSuccess(MemberInfo info) {
                told.add("paid " + info.productId);
            }

            @Override
            public void onPurchaseFailed() {
                told.add("failed");
            }

            @Override
            public void onPurchaseCanceled() {
                told.add("canceled");
            }
        });
        screen.startPurchase("coin80");
        shadowOf(Looper.getMainLooper()).idle();

        // The service is bound and answers the handshake, but it is not the store's signed app, so
        // the SDK refuses it and the purchase fails unpaid.
        assertEquals(Arrays.asList(app.getPackageName()), store.handshakes);
        assertEquals(Arrays.asList("ready", "failed"), told);
    }
}
