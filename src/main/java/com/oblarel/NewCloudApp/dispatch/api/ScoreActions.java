package com.oblarel.NewCloudApp.dispatch.api;

/**
 * A single loadTradeList request; goodsType is an int here, not a string.
 */
public interface ScoreActions {
    void loadTradeList(int goodsType, int requestCode );
}
