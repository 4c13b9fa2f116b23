package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Message, collection, reply and my-post list requests; loadCollections and loadReplies take their arguments in the same order, pageNo then requestCode.
 */
public interface LikeActions {
    void loadCollections(int pageNo, int requestCode);

    void loadMessages(int pageNo, int type, int requestCode);

    void loadReplies(int pageNo, int requestCode);

    void loadMyPosts(int pageNo, int requestCode);
}
