package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Holder list requests; every method takes the page number first and the request code second.
 */
public interface TaskActions {
    void loadCollectFragmentList(int pageNo, int requestCode);

    void loadNoticeList(int pageNo, int requestCode, int fid);

    void loadInvestList(int pageNo, int requestCode, int fid);

    void loadConnectList(int pageNo, int requestCode, int fid);

    void loadArticleList(int pageNo, int requestCode, int fid);
}
