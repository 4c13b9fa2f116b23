/*
 * Declares assorted requests: user info, reply pages by tid, rewards, posting to a URL, permission
 * and index-image checks, image download and identity change, each with a requestCode.
 */
package com.oblarel.NewCloudApp.callback2;

public interface MessageListener {
	void loadUserInfo(int requestCode);
	void loadReplyList(int pageNo, int tid, int requestCode);
	void sendReward(int amount, String tid, String reason, int requestCode);
	void postToUrl(String url, int requestCode);
	void validatePermission(String tid, String fid, int requestCode);
	void checkIndexImage(int requestCode);
	void downloadImage(String imageUrl, int requestCode);
	void changeIdentity(String realName, String idCard, int requestCode);
}
