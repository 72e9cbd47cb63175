package tordalix.app.libs.payment;

/** Callbacks of a payment; implement the ones needed. */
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
