package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Implemented by ArticleDispatcher, which passes sendMessage unchanged to its model.
 */
public interface MessageActions {
    void sendMessage(String receive, String room, int type);
}
