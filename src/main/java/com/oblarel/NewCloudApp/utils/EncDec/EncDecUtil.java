/*
 * Wraps the unshown Des3 helper with string-level calls: dec Base64-decodes the UTF-8 bytes of its
 * input, decrypts them with the key and reads the result as UTF-8, while enc encrypts UTF-8 bytes
 * and returns them as a string in the platform charset. Both print the exception and return an
 * empty string on any failure.
 */
package com.oblarel.NewCloudApp.utils.EncDec;

import org.apache.commons.codec.binary.Base64;

public class EncDecUtil {
	public static String dec(String key, String encrypt) {
		try {
			byte[] buff = Des3.decryptMode(key, Base64
					.decodeBase64(encrypt.getBytes("utf-8")));
			return new String(buff, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String enc(String key, String origin) {
		try {
			byte[] edes = Des3.encryptMode(key, origin.getBytes("UTF-8"));
			return new String(edes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
