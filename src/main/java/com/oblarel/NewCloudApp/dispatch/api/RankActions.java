package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Rank requests by id alone, or by id with a page number.
 */
public interface RankActions {
    void rankById(int id);

    void rankByPage(int id, int page);
}
