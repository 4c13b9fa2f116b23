package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Sign requests by id, page or name, plus unsign taking one int.
 */
public interface SignActions {
    void signById(int id);

    void signByPage(int id, int page);

    void signByName(String str, int page, int type);

    void unsign(int dialog);
}
