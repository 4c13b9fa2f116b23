package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Vote requests keyed by an int id or a string uid, each with an int flag.
 */
public interface VoteActions {
    void voteById(int id, int flag);

    void voteText(String uid, String type, int flag);
}
