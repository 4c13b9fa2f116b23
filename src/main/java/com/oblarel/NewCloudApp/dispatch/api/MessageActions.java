package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Implemented by ArticleDispatcher, which passes requestRewardAmount unchanged to its model.
 */
public interface MessageActions {
    void requestRewardAmount(String uid, String type, int requestCode);
}
