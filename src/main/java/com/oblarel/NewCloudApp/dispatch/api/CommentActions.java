package com.oblarel.NewCloudApp.dispatch.api;

/**
 * FM requests; every method takes the int request code its answer comes back with.
 */
public interface CommentActions {

    void loadCachedFmList(int pageNo, int requestCode);

    void loadFmList(int pageNo, int requestCode, String forumId);

    void loadFmDetail(String fmId, int requestCode);

    void favoriteFm(String fmId, String desc, int requestCode);

    void rewardFm(String fmId, String amount, int requestCode);

}
