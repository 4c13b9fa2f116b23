package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Sign-in and sign-out requests; loginOrBindWeChat takes an int and then two strings, in that order.
 */
public interface ShareActions {

    void logout(int requestCode);

    void login(String username, String password, int requestCode);

    void loginOrBindWeChat(int requestCode, String code, String type);
}
