/*
 * Declares a single request that sends feedback text, tagged by requestCode.
 */
package com.oblarel.NewCloudApp.callback2;

public interface SimpleListener {
	void sendFeedback(String content, int requestCode);
}
