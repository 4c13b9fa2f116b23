package com.oblarel.NewCloudApp.callback2;

public interface OrderListener {
	void onResult(int status, int position);
	void onResultMessage(int status, int count, String msg);
	void onMessage(String rspCode, int position);
	void onDetail(String rspCode, String rspMsg, int position);
	void onError(String rspCode, String rspMsg, int position);
}
