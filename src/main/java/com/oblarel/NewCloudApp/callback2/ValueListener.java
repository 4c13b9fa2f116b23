package com.oblarel.NewCloudApp.callback2;

public interface ValueListener {
	void onSuccess(int position);
	void onSuccessMessage(String validTime, int position);
	void onSuccessDetail(String validTime, String residueTime, int position);
	void onFailure(int position);
	void onFailureMessage(String rspCode, int position);
	void onCancel(int position);
}
