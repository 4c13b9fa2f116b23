package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Implemented by ActionDispatcher, which passes each call to its model. Its loadCache treats code
 * 338 differently from all other codes.
 */
public interface CacheActions {
    void loadCache(int time, String time1, int fid);

    void loadItemByName(String fid, int page);

    void loadPagesText(String nickName, String uid, int gid);

    void submitCache(String page, String address, String url, String simpleName, int description);

    void updateCache(String uid, String s, int action);

    void removeCache(String uid, int action);

    void reportCache(String gender, String linkPhone, int cityCode);

    void refreshCache(String location, String json, int reply);
}
