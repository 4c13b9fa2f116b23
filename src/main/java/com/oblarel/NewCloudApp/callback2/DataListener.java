/*
 * Declares moment operations: loading an Oss token, listing moments and their replies by page,
 * publishing with image url and size, replying, deleting and toggling a like, each tagged by
 * requestCode.
 */
package com.oblarel.NewCloudApp.callback2;

public interface DataListener {
	void loadOssToken(int requestCode);
	void toggleMomentLike(String fgId, int requestCode);
	void deleteMoment(String uid, String fgId, int requestCode);
	void loadMomentList(int pageNo, int requestCode);
	void loadMomentReplies(String fgId, int pageNo, int requestCode);
	void publishMoment(String content, String imgUrl, String imgSize, int requestCode);
	void replyToMoment(String content, String fgId, String type, String replyId, int requestCode);
}
