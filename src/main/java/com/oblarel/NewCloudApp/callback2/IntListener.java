package com.oblarel.NewCloudApp.callback2;

public interface IntListener {
	void onSuccess(int status, int position);
	void onFailure(int status, int position);
	void onSuccessDetail(int rangeId, int status, int position);
	void onFailureDetail(int rangeId, int status, int position);
}
