/*
 * Read-only value object for one comment: its seven fields have getters but no setters or
 * constructor, so they are filled by reflection, such as a JSON library, or stay null.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * One comment of a post from /post/replyList (replyArray).
 */
public class Comment {

    private String pid;
    private String content;
    private String dateline;
    private String authorName;
    private String authorHeadUrl;
    /**
     * greatNum and isUserSupport are Strings, so the count must be parsed and the flag compared
     * with equals.
     */
    private String greatNum;
    private String isUserSupport;

    public String getPid() {
        return pid;
    }

    public String getContent() {
        return content;
    }

    public String getDateline() {
        return dateline;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorHeadUrl() {
        return authorHeadUrl;
    }

    public String getGreatNum() {
        return greatNum;
    }

    public String getIsUserSupport() {
        return isUserSupport;
    }
}
