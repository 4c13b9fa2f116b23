/*
 * Declares loading of banners, paged home lists and hot searches, each with a cached variant, plus
 * paged post search; every call carries an int requestCode.
 */
package com.oblarel.NewCloudApp.callback2;

public interface ActionListener {
	void loadBanners(int requestCode);
	void loadCachedHomeList(int pageNo, int requestCode);
	void searchPosts(String searchText, int pageNo, int requestCode);
	void loadCachedBanners(int requestCode);
	void loadHomeList(int pageNo, int requestCode);
	void loadCachedHotSearches(int requestCode);
	void loadHotSearches(int requestCode);
}
