package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Home-screen requests: banners, the home list by page, a post search by text, plus
 * loadHotSearches taking one int.
 */
public interface SignActions {
    void loadBanners(int requestCode);

    void loadHomeList(int pageNo, int requestCode);

    void searchPosts(String searchText, int pageNo, int requestCode);

    void loadHotSearches(int requestCode);
}
