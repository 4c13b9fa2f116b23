/*
 * Declares paged loading of collect-fragment lists and of post lists for a forum fid, each with a
 * cached variant; in the post loaders requestCode comes before fid.
 */
package com.oblarel.NewCloudApp.callback2;

public interface IntListener {
	void loadCollectFragmentList(int pageNo, int requestCode);
	void loadCachedCollectFragmentList(int pageNo, int requestCode);
	void loadPostList(int pageNo, int requestCode, int fid);
	void loadCachedPostList(int pageNo, int requestCode, int fid);
}
