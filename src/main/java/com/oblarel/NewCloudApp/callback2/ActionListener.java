package com.oblarel.NewCloudApp.callback2;

public interface ActionListener {
	void onSuccess(int position);
	void onSuccessCode(int status, int position);
	void onSuccessMessage(String rspCode, int status, int position);
	void onFailure(int position);
	void onFailureCode(int status, int position);
	void onCancel(int position);
	void onComplete(int position);
}
