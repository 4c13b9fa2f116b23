package com.oblarel.NewCloudApp.callback2;

public interface PayListener {
	void onSuccessDetail(String ts, String order, String amount, String payCode, int position);
	void onSuccess(String ts, String order, int total, int position);
	void onFailure(String ts, String msg, int paymentType, int position);
}
