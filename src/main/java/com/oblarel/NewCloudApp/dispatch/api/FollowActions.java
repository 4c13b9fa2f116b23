package com.oblarel.NewCloudApp.dispatch.api;

/**
 * A single feedback request taking the text and the request code.
 */
public interface FollowActions {
    void sendFeedback(String content, int requestCode);
}
