package com.oblarel.NewCloudApp.utils.EncDec;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding) with the key text padded to 24 bytes.
 * encryptMode gives Base64 text, decryptMode takes the raw cipher bytes (see EncDecUtil).
 */
public class Des3 {
	private static final String ALGORITHM = "DESede";

	public static byte[] encryptMode(String key, byte[] src) throws Exception {
		return Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(src)).getBytes("UTF-8");
	}

	public static byte[] decryptMode(String key, byte[] src) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, key).doFinal(src);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 24), ALGORITHM));
		return cipher;
	}
}
