package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Comment requests; every method ends with an int action code.
 */
public interface CommentActions {

    void commentById(int id, int action);

    void commentWithText(int id, int action, String reply);

    void commentByName(String userId, int action);

    void commentText(String reply, String text, int action);

    void deleteComment(String reply, String uid, int action);

}
