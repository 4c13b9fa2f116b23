/*
 * Enumerates payment options, each pairing a string key with a display label.
 */
package com.oblarel.NewCloudApp.javabean;

public enum Pay {

	PAYBANK_BANLANCE("10", "账户余额"),
	PAYBANK_WX_CREDIT("21", "微信支付_信用卡和储蓄卡"),
	PAYBANK_WX("20", "微信支付_储蓄卡"),
	PAYBANK_ALI_CREDIT("31", "支付宝_信用卡和储蓄卡"),
	PAYBANK_ALI("30", "支付宝_储蓄卡"),
	PAYBANK_JNB("11", "江南币"),

	PAYCHANNEL_WX("WX", "微信"), PAYCHANNEL_ZFB("ZFB", "支付宝"), PAYCHANNEL_JNB("JNB",
			"江南币");

	private String key;
	private String value;

	private Pay(String key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Keys are distinct across all nine constants; PAYBANK_WX_CREDIT.getKey() returns "21", and
	 * mapping a key back to a constant needs a scan of values().
	 */
	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}
