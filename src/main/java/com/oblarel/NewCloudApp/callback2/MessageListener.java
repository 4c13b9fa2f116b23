package com.oblarel.NewCloudApp.callback2;

public interface MessageListener {
	void onSuccess(int totalPages);
	void onSuccessCode(int totalPages, int changeApply, int changeRange);
	void onSuccessDetail(int totalPages, String clientCode, String ynListener, int ynPass);
	void onMessage(String rspCode, int position);
	void onDetail(String clientCode, String ynListener, int ynPass);
	void onFailure(int position);
	void onFailureMessage(String resultCode, int position);
	void onFailureDetail(String resultCode, String resultMsg, int position);
}
