package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Search requests; each method ends with an int code.
 */
public interface SearchActions {
    void searchText(String repto, String key, int load);

    void searchByName(String key, int load);

    void clearSearch(String text, int search);
}
