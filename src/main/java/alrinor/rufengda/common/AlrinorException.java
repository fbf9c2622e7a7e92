/*
 * Unchecked, message-only exception; LocalStrategy throws it when initDBHelper was skipped.
 */
package alrinor.rufengda.common;

public class AlrinorException extends RuntimeException {
	public AlrinorException(String msg) {
		super(msg);
	}
}
