package com.oblarel.NewCloudApp.callback2;

public interface DataListener {
	void onSuccess(int position);
	void onMessage(String rspCode, int position);
	void onDetail(String ynStroeTimes, String ynUpdate, int position);
	void onSuccessCode(int gradeCode, int position);
	void onMessageCode(String rspMsg, int rspCode, int position);
	void onFullDetail(String operationType, String messagePush, String status, int position);
	void onFullDetailExtra(String rspCode, String enVersion, String chVersion, String status, int position);
}
