/*
 * Declares loading of crowd-funding lists, invest forum lists and forum content lists by a String
 * pageNo, each with a cached variant that takes only requestCode.
 */
package com.oblarel.NewCloudApp.callback2;

public interface ValueListener {
	void loadCachedCrowdFundingList(int requestCode);
	void loadInvestForumList(String pageNo, int requestCode);
	void loadForumContentList(String forumId, String pageNo, int requestCode);
	void loadCachedForumContentList(int requestCode);
	void loadCrowdFundingList(String pageNo, int requestCode);
	void loadCachedInvestForumList(int requestCode);
}
