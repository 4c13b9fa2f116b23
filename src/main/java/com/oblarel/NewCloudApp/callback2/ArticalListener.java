/*
 * Declares post actions: favoriting a post or cancelling the favorite by tid, uploading an image
 * for an Artical or publishing it, replying, and rating a reply; every method ends with a
 * requestCode.
 */
package com.oblarel.NewCloudApp.callback2;

import com.oblarel.NewCloudApp.javabean.Artical;

public interface ArticalListener {
	void favoritePost(String tid, String subject, int requestCode);
	void uploadPostImage(Artical artical, int requestCode);
	void publishPost(Artical artical, int requestCode);
	void cancelFavoritePost(String tid, int requestCode);
	void replyToPost(String tid, String comment, int requestCode);
	/**
	 * The reply is identified by both the post tid and its pid, with opinion and type passed as
	 * strings.
	 */
	void rateReply(String opinion, String tid, String pid,
					   String type, int requestCode);
}
