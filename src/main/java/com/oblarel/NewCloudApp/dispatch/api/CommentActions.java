package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Comment requests; every method ends with an int action code.
 */
public interface CommentActions {

    void loadCachedFmList(int pageNo, int requestCode);

    void loadFmList(int pageNo, int requestCode, String forumId);

    void loadFmDetail(String fmId, int requestCode);

    void favoriteFm(String fmId, String desc, int requestCode);

    void rewardFm(String fmId, String amount, int requestCode);

}
