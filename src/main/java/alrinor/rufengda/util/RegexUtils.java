/*
 * Checks whether a string is an eleven-digit number starting with an allowed prefix.
 */
package alrinor.rufengda.util;

public class RegexUtils{
	public static boolean isMobileNumber(String mobileNumber) {
		String regex = "^(13[0-9]|15([0-3]|[5-9])|17[6-8]|18[0-9])\\d{8}$";
		// Concatenating turns null into the text "null", which fails the match instead of
		// throwing.
		String mobileNumStr = mobileNumber + "";
		return mobileNumStr.matches(regex);
	}
}
