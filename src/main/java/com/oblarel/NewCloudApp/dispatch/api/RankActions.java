package com.oblarel.NewCloudApp.dispatch.api;

/**
 * The post-list request by request code alone, or rankByPage by id with a page number.
 */
public interface RankActions {
    void requestPostList(int requestCode);

    void rankByPage(int id, int page);
}
