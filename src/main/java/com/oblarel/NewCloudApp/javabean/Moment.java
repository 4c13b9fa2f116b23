/*
 * Value object shared by friend-group posts and their replies. Most fields are read-only and
 * filled by reflection-based parsing, and frReplies nests a post's replies as ReplyInfo objects.
 * supportNum and supportFlag are the only fields with setters, so a like can be updated in place
 * on the object a list holds.
 */
package com.oblarel.NewCloudApp.javabean;

import java.util.List;

/**
 * One friend-group post (contentArray) or one reply (replyArray). imgSize is "w|h"; an imgArray
 * whose first element is "null" has no images; moreFlag "1" means more replies exist.
 */
public class Moment {

    private String contentId;
    private String content;
    private String authorId;
    private String authorName;
    private String authorHeadUrl;
    private String createDatetime;
    /**
     * Test the first element with "null".equals(...), since it is the text null, not a null
     * reference. A null or empty list needs its own check before get(0).
     */
    private List<String> imgArray;
    /**
     * Splitting needs split("\\|"), because String.split takes a regular expression and a bare |
     * means alternation; "640|480" then yields width 640 and height 480.
     */
    private String imgSize;
    private String replies;
    private List<ReplyInfo> frReplies;
    private String moreFlag;
    /**
     * supportNum is a count held as text; after a local like, the caller must compute the new
     * count and store it as text.
     */
    private String supportNum;
    private String supportFlag;
    private String replyId;
    private String repliedName;

    public String getContentId() {
        return contentId;
    }

    public String getContent() {
        return content;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorHeadUrl() {
        return authorHeadUrl;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public List<String> getImgArray() {
        return imgArray;
    }

    public String getImgSize() {
        return imgSize;
    }

    public String getReplies() {
        return replies;
    }

    public List<ReplyInfo> getFrReplies() {
        return frReplies;
    }

    public String getMoreFlag() {
        return moreFlag;
    }

    public String getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(String supportNum) {
        this.supportNum = supportNum;
    }

    public String getSupportFlag() {
        return supportFlag;
    }

    public void setSupportFlag(String supportFlag) {
        this.supportFlag = supportFlag;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getRepliedName() {
        return repliedName;
    }
}
