package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Forum requests: the forum list by request code with a type, or a forum's posts by a fid string.
 */
public interface ListActions {
    void loadForumList(int requestCode, String type);

    void loadForumPosts(String fid, int pageNo, int requestCode);
}
