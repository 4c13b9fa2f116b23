/*
 * Serializable value object for one post: private fields with matching getters and setters, plus a
 * toString that prints every field in declaration order. Nearly every value is kept as a String as
 * received, including counts and flags, so any arithmetic or comparison happens in calling code.
 * Only type and top are ints. Because every field is a String or an int, the whole object can go
 * through Java serialization, for example as a Serializable extra of an Android Intent.
 */
package com.oblarel.NewCloudApp.javabean;

import java.io.Serializable;

/**
 * One post, as the server sends it in postArray. type is the local list the row belongs to
 * (board id or a Constant.TYPE_* value); top is 1 for a pinned post.
 */
public class Artical implements Serializable {

    private String subject;
    private String content;
    private String dateline;
    private String imageUrl;
    /**
     * tid, pid and fid are ids held as text. Compare them with equals, since == on two Strings
     * checks identity, not content.
     */
    private String tid;
    private String pid;
    private String fid;
    private String authorHeadImg;
    private String authorName;
    private String authorId;
    private String forumName;
    private String postHttpUrl;
    /**
     * favoriteFlag and favoriteNum are separate fields, and setting one leaves the other as it
     * was, so a caller changing a post's favourite state has to update both.
     */
    private String favoriteFlag;
    private String favoriteNum;
    /**
     * replies, views and favoriteNum are counts stored as text. Integer.parseInt throws
     * NumberFormatException on a null or non-numeric value, so parsing must allow for that.
     */
    private String replies;
    private String views;
    private String price;
    private String topType;
    /**
     * type and top default to 0 until set, so an Artical built without them is not pinned and has
     * type 0.
     */
    private int type;
    private int top;
    /**
     * status, topType and price are stored as given; nothing here checks their values.
     */
    private String status;
    private String shareDetailUrl;
    private String uuid;
    private String postFile;
    private String imageIndex;
    private String imagePath;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getAuthorHeadImg() {
        return authorHeadImg;
    }

    public void setAuthorHeadImg(String authorHeadImg) {
        this.authorHeadImg = authorHeadImg;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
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

    public String getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(String favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTopType() {
        return topType;
    }

    public void setTopType(String topType) {
        this.topType = topType;
    }

    public int getType() {
        return type;
    }

    /**
     * Stores the value as given; nothing checks it against a board id or a Constant.TYPE_* value.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getTop() {
        return top;
    }

    /**
     * Stores any int; only 1 marks the post as pinned, and the setter does not restrict the range.
     */
    public void setTop(int top) {
        this.top = top;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShareDetailUrl() {
        return shareDetailUrl;
    }

    public void setShareDetailUrl(String shareDetailUrl) {
        this.shareDetailUrl = shareDetailUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPostFile() {
        return postFile;
    }

    public void setPostFile(String postFile) {
        this.postFile = postFile;
    }

    public String getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(String imageIndex) {
        this.imageIndex = imageIndex;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String toString() {
        // Strings are printed inside single quotes and the two ints bare. A null String prints as
        // 'null', the same as the text null, and a long content makes the result just as long.
        return "Artical{" +
                "subject='" + subject + '\'' +
                ", content='" + content + '\'' +
                ", dateline='" + dateline + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", tid='" + tid + '\'' +
                ", pid='" + pid + '\'' +
                ", fid='" + fid + '\'' +
                ", authorHeadImg='" + authorHeadImg + '\'' +
                ", authorName='" + authorName + '\'' +
                ", authorId='" + authorId + '\'' +
                ", forumName='" + forumName + '\'' +
                ", postHttpUrl='" + postHttpUrl + '\'' +
                ", favoriteFlag='" + favoriteFlag + '\'' +
                ", favoriteNum='" + favoriteNum + '\'' +
                ", replies='" + replies + '\'' +
                ", views='" + views + '\'' +
                ", price='" + price + '\'' +
                ", topType='" + topType + '\'' +
                ", type=" + type +
                ", top=" + top +
                ", status='" + status + '\'' +
                ", shareDetailUrl='" + shareDetailUrl + '\'' +
                ", uuid='" + uuid + '\'' +
                ", postFile='" + postFile + '\'' +
                ", imageIndex='" + imageIndex + '\'' +
                ", imagePath='" + imagePath + '\'' +
                '}';
    }
}
