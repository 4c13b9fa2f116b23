package com.oblarel.NewCloudApp.callback2;

public interface SimpleListener {
	void onMessage(String rspCode, int position);
}
