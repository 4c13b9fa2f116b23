package com.oblarel.NewCloudApp.dispatch.api;

public interface ReplyActions {

    void replyById(int type);

    /**
     * show is a boxed Boolean, so callers may pass null.
     */
    void replyWithFlag(String str, int type, int flag, Boolean show);

    void replyByName(String str, int type);

    void replyText(String str, String name, int type);

}
