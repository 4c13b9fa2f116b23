package com.oblarel.NewCloudApp.dispatch.api;

/**
 * List requests, either by int id with a token or by a fid string.
 */
public interface ListActions {
    void listById(int id, String token);

    void listByName(String fid, int num, int count);
}
