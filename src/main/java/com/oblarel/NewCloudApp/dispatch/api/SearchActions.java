package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Investment list requests; each method ends with an int request code.
 */
public interface SearchActions {
    void loadForumContentList(String forumId, String pageNo, int requestCode);

    void loadInvestForumList(String pageNo, int requestCode);

    void loadCrowdFundingList(String pageNo, int requestCode);
}
