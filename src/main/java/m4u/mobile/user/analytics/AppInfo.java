/*
 * Holds the app's package name as one compile-time string constant.
 */
package m4u.mobile.user.analytics;

public final class AppInfo {

	public static final String packageName = "tordalix.m4uskin.tonighthero";
}
