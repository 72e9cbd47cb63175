/*
 * Tries two purchases from the payment screens under Robolectric, for a man created on a stub API
 * server and written into the app's preferences as the logged-in member. The coin test registers
 * StoreService under the store's package name and binding action so that the billing SDK binds to
 * it and talks to it. The membership test registers no service, so the screen has to ask for the
 * store app to be installed. Both tests end by checking that the closing dialog_msg_58 is shown
 * and that the server's coin log records nothing gained.
 */
package m4u.mobile.user.payment;

import static m4u.mobile.user.AppTestSupport.call;
import static m4u.mobile.user.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.TextView;

import com.valralio.crypto.RSACrypto;
import com.valralio.ipc.common.ApiConfigData;
import com.valralio.ipc.common.ResultHandShake;
import com.valralio.ipc.iap.RequestBinder;
import com.valralio.ipc.iap.ResultIap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.R;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.payment.view.PaymentCoinLayout;
import stubserver.ApiServer;

/** Purchases from the payment screens, with a signed-in member on the server stand-in: the store never pays. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPurchaseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private Application app;
    /**
     * The member number from simple.sign, used both as the logged-in member and in the coin.log
     * queries.
     */
    private int memNo;

    /** A billing service under the store's name that is not the store's signed app. */
    static class StoreService extends RequestBinder.Stub {
        /**
         * The package name from each handshake, in order; the coin test expects exactly one, the
         * app's own.
         */
        final List<String> handshakes = new ArrayList<String>();
        /**
         * Every payment request received; the coin test expects this list to stay empty.
         */
        final List<String> payments = new ArrayList<String>();

        @Override
        public void requestHandShake(String clientId, ResultHandShake result, String clientKey, ApiConfigData apiConfig) throws RemoteException {
            handshakes.add(apiConfig.packageName);
            // Answers with the encoded public key of a newly generated key pair, so the SDK
            // receives a well-formed key.
            result.onCompleted(RSACrypto.make().getEncodedKey(RSACrypto.make().generateKeyPair().getPublic()));
        }

        @Override
        public void requestPayment(String clientId, String request, ResultIap result) throws RemoteException {
            payments.add(request);
            // Fails any payment it receives; the coin test checks that this method is never
            // reached at all.
            result.onError("purchase", 1, "not paid");
        }
    }

    @Before
    public void signIn() throws Exception {
        server = AppTestSupport.startServer(folder.getRoot().toPath(), false);
        app = RuntimeEnvironment.getApplication();
        // Signs up through the API, then writes MEM_NO and MEM_GEN into preferences so that the
        // screens act for this man.
        memNo = call(server, "simple.sign", "mem_nick", "민수", "mem_birth", "1990", "mem_mobile", "010-1111-2222", "mem_gen", "M",
                "mem_addr1", "서울", "mem_addr2", "강남구", "device_id", "dev-1").getInt("mem_no");
        PrefUtil.putInt(app, "MEM_NO", memNo);
        PrefUtil.putString(app, "MEM_GEN", "M");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void coinPurchaseIsRefusedByAnUnsignedStoreServiceAndGrantsNoCoins() throws Exception {
        // The service is made bindable in three steps: the package is installed, the service is
        // added, and an intent filter for the binding action is attached; bindService to this
        // component then returns the StoreService binder.
        ComponentName iapService = new ComponentName("com.skt.skaf.OA00018282", "com.valralio.ipc.iap.IapService");
        PackageInfo storePackage = new PackageInfo();
        storePackage.packageName = iapService.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(storePackage);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(iapService);
        shadowOf(app.getPackageManager()).addIntentFilterForService(iapService, new IntentFilter("com.valralio.ipc.iap.IapService.ACTION"));
        StoreService store = new StoreService();
        shadowOf(app).setComponentNameAndServiceForBindService(iapService, store);

        PaymentCoin1Activity screen = Robolectric.buildActivity(PaymentCoin1Activity.class, new Intent(app, PaymentCoin1Activity.class)).setup().get();
        // Buying waits until the screen has loaded its five products.
        idleUntil(() -> screen.products.size() == 5, 10000);
        ((PaymentCoinLayout) screen.findViewById(R.id.paymentCoinLayout)).getBtnBuy().performClick();
        // A dialog appearing marks the end of the purchase attempt.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);

        // the SDK binds the service and hands it its key, but refuses it before any payment is sent
        assertEquals(Arrays.asList(app.getPackageName()), store.handshakes);
        assertTrue(store.payments.isEmpty());
        assertResultShown(screen);
        // With no payment made, the member must still have 0 coins and an empty coin log.
        JSONObject coins = call(server, "coin.log", "mem_no", "" + memNo, "coin_type", "A");
        assertEquals("0", coins.getString("mem_coin"));
        assertEquals(0, coins.getJSONArray("list").length());
    }

    @Test
    public void membershipPurchaseWithoutTheStoreServiceAsksToInstallItAndGrantsNothing() throws Exception {
        // No billing service is registered in this test, so pressing OK leads to the install
        // prompt instead of a purchase.
        PaymentRegularActivity screen = Robolectric.buildActivity(PaymentRegularActivity.class, new Intent(app, PaymentRegularActivity.class)).setup().get();
        TextView price = (TextView) screen.findViewById(R.id.tvPaymentPriceInfo3);
        // The price text fills in once the membership price has loaded, and OK is pressed only
        // after that.
        idleUntil(() -> price.getText().length() > 0, 10000);
        screen.findViewById(R.id.paymentOkBtn).performClick();
        // One idle of the main looper lets the install prompt appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the prompt leads on, and the wait ends when a dialog other than the prompt is
        // the latest one.
        idleUntil(() -> ShadowDialog.getLatestDialog() != install, 10000);

        // no ONE store app either: the store's site is opened and the purchase ends unpaid
        assertEquals("https://m.onestore.co.kr", shadowOf(screen).getNextStartedActivity().getDataString());
        assertResultShown(screen);
        // The member's mem_type must still be 1 after the attempt; the profile tests set 2 for a
        // paid member.
        assertEquals(1, call(server, "coin.log", "mem_no", "" + memNo, "coin_type", "A").getInt("mem_type"));
    }

    /** The screens show the same closing message whether or not the purchase was paid. */
    private static void assertResultShown(Activity screen) {
        // Reads only the latest dialog, so it must be called right after the flow ends, before
        // anything else raises a dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(screen.getString(R.string.dialog_msg_58), ((TextView) shown.findViewById(R.id.tvDialogContent)).getText().toString());
    }
}
