/*
 * Loads native library am at class initialization, so static native method m can run.
 */
package alrinor.rufengda.util;

public class MUtil {
	static {
		System.loadLibrary("am");
	}
	public final native static String m(String s);


}
