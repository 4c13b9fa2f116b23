package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Share requests; shareWithText takes an int and then two strings, in that order.
 */
public interface ShareActions {

    void shareById(int info);

    void shareText(String reson, String json, int finish);

    void shareWithText(int redPack, String moneys, String uid);
}
