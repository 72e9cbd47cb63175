package tordalix.app.libs.payment;

/** A completed payment. */
public class MemberInfo {
}
