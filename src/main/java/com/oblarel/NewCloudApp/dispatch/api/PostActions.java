package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Post editing and posting requests; postFull takes six strings in a fixed order before its int.
 */
public interface PostActions {
    void editPostWithTitle(String page, String dialog, String defaultBack, int defaultPhoto);

    void editPost(String targetIv, String defaultUrl, int imageUrl);

    void postText(String nickName, String total, int replace);

    void postFull(String address, String imgUrl, String simpleName, String author, String gid, String uid, int timeScope);

    void postWithTitle(String text, String path, String nameId, int text1);
}
