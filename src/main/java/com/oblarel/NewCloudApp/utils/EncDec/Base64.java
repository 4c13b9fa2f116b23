package com.oblarel.NewCloudApp.utils.EncDec;

/** Standard Base64 text of the request data. */
public class Base64 {
	public static String encode(byte[] data) {
		return org.apache.commons.codec.binary.Base64.encodeBase64String(data);
	}
}
