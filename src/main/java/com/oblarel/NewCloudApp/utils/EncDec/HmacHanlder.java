package com.oblarel.NewCloudApp.utils.EncDec;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** HmacSHA1 of a text under a key, as lower-case hex: the signature of both envelopes. */
public class HmacHanlder {
	private final String key;

	public HmacHanlder(String key) {
		this.key = key;
	}

	public String encrypt(String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
