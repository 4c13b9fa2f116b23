/*
 * Plain value object for one of the user's replies, with nine String fields, each with a getter
 * and setter and no logic.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * One of the user's own replies from /post/repliesList (replyArray).
 */
public class MyReply {

    private String content;
    private String dateline;
    /**
     * pid and tid are ids kept as text, so comparisons need equals rather than ==.
     */
    private String pid;
    private String tid;
    private String postHttpUrl;
    /**
     * favoriteFlag, favoriteNum and replies are text. The setters store any value without
     * checking, and changing the flag leaves the count as it was.
     */
    private String favoriteFlag;
    private String shareDetailUrl;
    private String replies;
    private String favoriteNum;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getPostHttpUrl() {
        return postHttpUrl;
    }

    public void setPostHttpUrl(String postHttpUrl) {
        this.postHttpUrl = postHttpUrl;
    }

    public String getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(String favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public String getShareDetailUrl() {
        return shareDetailUrl;
    }

    public void setShareDetailUrl(String shareDetailUrl) {
        this.shareDetailUrl = shareDetailUrl;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(String favoriteNum) {
        this.favoriteNum = favoriteNum;
    }
}
