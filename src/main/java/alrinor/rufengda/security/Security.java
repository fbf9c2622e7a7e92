/*
 * Declares a pair of string transforms, one that encrypts and one that decrypts.
 */
package alrinor.rufengda.security;

/**
 * 安全问题接口
 * 
 */
public interface Security {

	public String encryptStr(String str);
	public String decryptStr(String str);
}
