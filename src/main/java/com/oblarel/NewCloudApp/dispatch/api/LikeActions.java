package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Like requests; likeById and unlikeById take their arguments in the same order, id then userId.
 */
public interface LikeActions {
    void likeById(int id, int userId);

    void likeWithPage(int id, int srcId, int msg);

    void unlikeById(int id, int userId);

    void toggleLike(int e, int id);
}
