package com.oblarel.NewCloudApp.dispatch.api;

/**
 * A single follow request taking a name string and an int type.
 */
public interface FollowActions {
    void sendFeedback(String content, int requestCode);
}
