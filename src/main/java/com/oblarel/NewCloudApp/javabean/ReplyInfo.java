/*
 * Mutable record of one reply, holding its id, author name, replied-to name and text, all as
 * Strings with plain accessors.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * One reply shown under a moment (Moment.frReplies).
 */
public class ReplyInfo {

    private String replyId;
    private String authorName;
    /**
     * Held apart from authorName; nothing here fills or checks it, so it stays null unless set.
     */
    private String repliedName;
    private String content;

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getRepliedName() {
        return repliedName;
    }

    public void setRepliedName(String repliedName) {
        this.repliedName = repliedName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
