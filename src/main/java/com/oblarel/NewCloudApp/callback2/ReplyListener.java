package com.oblarel.NewCloudApp.callback2;

public interface ReplyListener {
	void onCancel(String resultCode, String resultMsg, int position);
	void onSuccess(int accIndex, String valid, int position);
	void onMessage(String rspCode, int position);
	void onDetail(String rspCode, String rspMsg, int position);
	void onFullDetail(String key, String rspCode, String rspMsg,
			String ciphertext, int position);
	void onFailure(int accIndex, String valid, int position);
	void onFailureMessage(String rspCode, int position);
	void onFailureDetail(String resultCode, String resultMsg, int position);
	void onFailureFullDetail(String rspCode, String rspMsg, String key,
			String ciphertext, int position);
}
