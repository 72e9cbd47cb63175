package tordalix.app.libs.payment;

/**
 * Callbacks of a payment, told on the main thread; implement the ones needed. onPurchaseFail: the
 * store answered that it was not paid; onPurchaseError: no answer from the store (not installed,
 * not reachable, or refused the connection); onPurchaseCancel: the user declined to install the
 * store's service.
 */
public interface MemberInfoListener {
    default void onPurchaseSuccess(MemberInfo info) {
    }

    default void onPurchaseFail() {
    }

    default void onPurchaseCancel() {
    }

    default void onPurchaseError() {
    }
}
