package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Implemented by ForumDispatcher. There, requestLink, cancelLink and requestLinkWithText do
 * nothing when Utils.isLinkNet() is false.
 */
public interface LinkActions {
    void requestLink(String link, String extra, int linkType, int needBind);

    void cancelLink(String link, String result, int linkType, int needBind);

    void submitLink(String context, String content, String extra, String page, int needBind1);

    void requestLinkWithText(String uid, String s, String type,int timeScope);
}
