package tordalix.app.libs.billing;

/** Callbacks of an in-app purchase; implement the ones needed. */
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
