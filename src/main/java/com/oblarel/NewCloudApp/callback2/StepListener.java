/*
 * Declares paged loading of collections, messages of a given type, replies and own posts, each
 * fresh method paired with a cached one taking the same arguments.
 */
package com.oblarel.NewCloudApp.callback2;

public interface StepListener {
	void loadCachedCollections(int pageNo, int requestCode);
	void loadCachedMessages(int pageNo, int type, int requestCode);
	void loadCollections(int pageNo, int requestCode);
	void loadMessages(int pageNo, int type, int requestCode);
	void loadCachedReplies(int pageNo, int requestCode);
	void loadReplies(int pageNo, int requestCode);
	void loadCachedMyPosts(int pageNo, int requestCode);
	void loadMyPosts(int pageNo, int requestCode);
}
