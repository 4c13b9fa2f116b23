/*
 * Declares forum list loading by type and paged forum post loading, fresh or cached, plus an
 * onFailure callback carrying requestCode and type.
 */
package com.oblarel.NewCloudApp.callback2;

public interface StatusListener {
	void loadForumList(int requestCode, String type);

	void loadForumPosts(String fid, int pageNo, int requestCode);
	void onFailure(int requestCode, String type);
	void loadCachedForumPosts(String fid, int pageNo, int requestCode);

}
