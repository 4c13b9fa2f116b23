package com.oblarel.NewCloudApp.callback2;

public interface PairListener {
	void onSuccess(int status, int position);
	void onFailure(int status, int position);
}
