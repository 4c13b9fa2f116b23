package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Implemented by FavoriteDispatcher, which passes every call on with its arguments in the same
 * order.
 */
public interface FavoriteActions {
    void addFavoriteById(int info);

    void sendFavorite(int favoriate, String reson, String json, int rows);

    void updateFavoriteById(int id, int type, int defaultSize);

    void removeFavoriteById(int msg);

    void checkFavorite(String uid, int configType);

    void cancelFavorite(String rid, int reason);

    void loadFavorites(String page, String mCity, int reward);
}
