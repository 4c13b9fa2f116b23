package com.oblarel.NewCloudApp.callback2;

public interface StatusListener {
	void onSuccess(int status, String msg);

	void onSuccessRange(String rspCode, int rangeId, int position);
	void onFailure(int status, String msg);
	void onFailureRange(String rspCode, int rangeId, int position);

}
