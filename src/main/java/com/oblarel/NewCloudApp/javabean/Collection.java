/*
 * Plain value object for one favourite post with twelve String fields, each with a getter and
 * setter and no logic. Unlike Artical it does not implement Serializable. Its simple name matches
 * java.util.Collection. Inside this package the name means this class unless java.util.Collection
 * is imported by name, so code using both must fully qualify one of them.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * One favourite post from /post/collectionList (favoriteArray).
 */
public class Collection {

    private String subject;
    private String dateline;
    /**
     * tid is an id held as text, so comparisons need equals rather than ==.
     */
    private String tid;
    private String postHttpUrl;
    private String imageUrl;
    private String authorName;
    private String authorId;
    private String authorHeadImg;
    /**
     * replies and views are counts kept as text and must be parsed, allowing for null or
     * non-numeric values, before any arithmetic.
     */
    private String replies;
    private String views;
    private String forumName;
    /**
     * shareDetailUrl, postHttpUrl and imageUrl are stored as received; nothing here checks that
     * they are well-formed.
     */
    private String shareDetailUrl;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getAuthorHeadImg() {
        return authorHeadImg;
    }

    public void setAuthorHeadImg(String authorHeadImg) {
        this.authorHeadImg = authorHeadImg;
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

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getShareDetailUrl() {
        return shareDetailUrl;
    }

    public void setShareDetailUrl(String shareDetailUrl) {
        this.shareDetailUrl = shareDetailUrl;
    }
}
