package tordalix.app.libs.billing;

/** A completed in-app purchase. */
public class MemberInfo {
    public String orderId;
    public String productId;
}
