package tordalix.app.libs.billing;

/**
 * Callbacks of an in-app purchase, told on the main thread; implement the ones needed. A purchase
 * that is not paid (or gets no answer from the store) is told to both onPurchaseFail and
 * onPurchaseFailed; declining to install the store's service is onPurchaseCanceled. onPurchaseEnded
 * follows every outcome.
 */
public interface MemberInfoListener {
    default void onBillingReady() {
    }

    default void onPurchaseStarted() {
    }

    default void onPurchaseSuccess(MemberInfo info) {
    }

    default void onPurchaseFail() {
    }

    default void onPurchaseFailed() {
    }

    default void onPurchaseCanceled() {
    }

    default void onPurchaseEnded() {
    }
}
