/*
 * Mutable holder for one article's values: detail and share links, subject, reply count, favorite
 * flag and count, and the tid, all kept as strings and moved in and out only through the paired
 * getters and setters.
 */
package com.oblarel.NewCloudApp.javabean;

public class JsArticleInfo {

    private String detailUrl;
    private String detailShareUrl;
    private String subject;
    /**
     * Counts such as replies and favoriteNum stay strings, so no parsing happens here; a null or
     * non-numeric value is stored as given and any conversion falls to the caller.
     */
    private String replies;
    private String favoriteFlag;

    private String tid;
    private String favoriteNum;

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getDetailShareUrl() {
        return detailShareUrl;
    }

    public void setDetailShareUrl(String detailShareUrl) {
        this.detailShareUrl = detailShareUrl;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(String favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(String favoriteNum) {
        this.favoriteNum = favoriteNum;
    }
}
