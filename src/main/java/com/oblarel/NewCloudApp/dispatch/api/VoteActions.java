package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Discover-list and permission-check requests keyed by an int pageNo or a string tid, each with an int requestCode.
 */
public interface VoteActions {
    void loadDiscoverList(int pageNo, int requestCode);

    void validatePermission(String tid, String fid, int requestCode);
}
