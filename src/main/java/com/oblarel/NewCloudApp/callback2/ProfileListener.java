package com.oblarel.NewCloudApp.callback2;

public interface ProfileListener {
	void onSuccessAll(String ys, String sf, String cs, String xb, String birth, String job, int position);
	void onSuccess(int position);
	void onSuccessFull(String ys, String cs, String xb, int position);
	void onSuccessDetail(String ys, String birth, int position);

	void onFailure(String sf, String cs, int position);
	void onFailureDetail(String ys, String birth, String job, int position);
	void onCancel(String ys, String cs, int position);
}
