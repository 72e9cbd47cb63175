/*
 * Holds two one-letter code strings, D and E, as constants of a nested interface.
 */
package m4u.mobile.user.module;

public final class ConstantCodes {
	public interface CodeValues {
		public static final String codeD = "D";
		public static final String codeE = "E";
	}
}
