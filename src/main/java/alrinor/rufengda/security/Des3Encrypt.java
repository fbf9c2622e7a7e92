/*
 * Encrypts text to single-line Base64 and decrypts it back, using a fixed key and a new cipher for
 * each call; either direction returns null on any failure.
 */
package alrinor.rufengda.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES 加解密 (DESede/ECB/PKCS5Padding, UTF-8, Base64)
 */
public class Des3Encrypt implements Security {
	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
	private static final String KEY = "Rufengda#Mobile@Key2013!";

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), ALGORITHM));
		return cipher;
	}

	@Override
	public String encryptStr(String str) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes("UTF-8"));
			// NO_WRAP keeps the output on one line, without line breaks.
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String decryptStr(String str) {
		try {
			// trim and DEFAULT decoding tolerate surrounding whitespace and line breaks, and a
			// null input fails inside the try and gives null.
			byte[] data = Base64.decode(str.trim(), Base64.DEFAULT);
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
