package com.oblarel.NewCloudApp.callback2;

import com.oblarel.NewCloudApp.javabean.ReceiveInfo;

public interface ReceiveListener {
	void onReceive(ReceiveInfo receiveInfo,int position);
	void onSuccess(int position);
	void onReceiveMessage(String rspCode, int position);
	void onFailure(int position);
}
