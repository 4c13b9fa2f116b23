package com.oblarel.NewCloudApp.callback2;

public interface CountListener {
	void onSuccess(int count);
	void onCount(int count, int position);
}
