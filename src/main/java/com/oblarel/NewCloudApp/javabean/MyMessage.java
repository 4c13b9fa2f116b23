/*
 * Value object for one notification or letter: fourteen String fields, all with getters and all
 * but nid and replies with setters, and no logic. Counts and flags stay text, so numbers must be
 * parsed and flags compared with equals.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * One notice or letter from /homeNotification/msgList (msgArray). isNew is "1" while unread.
 */
public class MyMessage {

    /**
     * nid has no setter, so once filled it cannot be changed through this class.
     */
    private String nid;
    private String content;
    private String dateline;
    private String httpUrl;
    /**
     * setIsNew replaces the flag in place, so every holder of this object sees the change.
     */
    private String isNew;
    private String type;
    private String username;
    private String headImg;
    private String uid;
    /**
     * favoriteFlag and favoriteNum are set independently; changing one does not adjust the other.
     */
    private String favoriteFlag;
    private String favoriteNum;
    private String articleId;
    private String shareDetailUrl;
    /**
     * replies has a getter only and keeps the value it was filled with.
     */
    private String replies;

    public String getNid() {
        return nid;
    }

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

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(String favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public String getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(String favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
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
}
