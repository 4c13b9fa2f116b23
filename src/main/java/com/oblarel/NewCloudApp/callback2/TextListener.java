package com.oblarel.NewCloudApp.callback2;

public interface TextListener {
	void onSuccessText(String date, String deadline, int position);
	void onSuccess(int position);
	void onSuccessDetail(int type, String clientCode, String msg);

	void onSuccessFull(String ynPass, String ynListener, String msg, int position);
	void changePassword(String numOrId, String newPwd, String verificationCode, int requestCode);
}
