/*
 * Declares loading a paged discover list and its cached copy, each tagged by requestCode.
 */
package com.oblarel.NewCloudApp.callback2;

public interface CountListener {
	void loadCachedDiscoverList(int requestCode);
	void loadDiscoverList(int pageNo, int requestCode);
}
