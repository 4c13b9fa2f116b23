/*
 * Holds one list item as plain String fields with getters and setters, so the whole object can go
 * through Java serialization. Counts, amounts and flags are strings too, so any arithmetic or
 * comparison needs parsing first. FM.transFormBean reads seven of these fields to fill an FM, and
 * toString prints most of them.
 */
package com.oblarel.NewCloudApp.javabean;

import java.io.Serializable;

public class ArticalInfo implements Serializable{

    private String type;
    /**
     * fid and forumName are printed first by toString. fid is a String here, while some request
     * interfaces take a forum id as an int.
     */
    private String fid;
    private String forumName;
    private String subject;
    /**
     * Copied into FM.fmId by FM.transFormBean, not into FM.id.
     */
    private String articleId;
    /**
     * views and replies are counts kept as strings; views is copied unchanged to FM.views.
     */
    private String views;
    private String replies;
    /**
     * authorId and authorName are set separately; nothing here keeps them consistent.
     */
    private String authorId;
    private String authorName;
    /**
     * createDatetime is kept as the raw string; this bean does no parsing or format check.
     */
    private String createDatetime;
    /**
     * rewardAmount is copied into FM.rewardNum. rewardCurrency and rewardRate sit beside it as
     * separate strings, and nothing here links the three.
     */
    private String rewardAmount;
    private String rewardCurrency;
    private String miniSubject;
    /**
     * Copied to FM.imgUrl by FM.transFormBean.
     */
    private String imgUrl;
    private String adUrl;
    /**
     * Becomes FM.recordUrl in FM.transFormBean, so an item without it gives an FM whose recordUrl
     * is null.
     */
    private String fmUrl;
    private String rewardRate;
    /**
     * extData is an opaque string; this bean neither reads nor splits it.
     */
    private String extData;
    /**
     * indexForumName, questionStatus, detailUrl and shareDetailUrl have accessors but are left out
     * of toString, so items that differ only in these print the same.
     */
    private String indexForumName;
    private String questionStatus;
    private String detailUrl;
    private String shareDetailUrl;
    /**
     * favoriteFlag and favoriteNum are strings; favoriteNum is copied to FM.collectNum.
     */
    private String favoriteFlag;
    private String favoriteNum;
    /**
     * pid and parentid are printed by toString alongside articleId; the bean itself sets up no
     * relation between them.
     */
    private String pid;
    private String parentid;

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

    public String getFmUrl() {
        return fmUrl;
    }

    public void setFmUrl(String fmUrl) {
        this.fmUrl = fmUrl;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Prints 22 of the 26 fields as name='value' pairs. A null field shows as null inside the
     * quotes, since string concatenation turns null into the text null.
     */
    @Override
    public String toString() {
        return "ArticalInfo{" +
                "fid='" + fid + '\'' +
                ", forumName='" + forumName + '\'' +
                ", subject='" + subject + '\'' +
                ", articleId='" + articleId + '\'' +
                ", pid='" + pid + '\'' +
                ", favoriteFlag='" + favoriteFlag + '\'' +
                ", favoriteNum='" + favoriteNum + '\'' +
                ", views='" + views + '\'' +
                ", replies='" + replies + '\'' +
                ", authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", createDatetime='" + createDatetime + '\'' +
                ", rewardAmount='" + rewardAmount + '\'' +
                ", rewardCurrency='" + rewardCurrency + '\'' +
                ", miniSubject='" + miniSubject + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", adUrl='" + adUrl + '\'' +
                ", fmUrl='" + fmUrl + '\'' +
                ", rewardRate='" + rewardRate + '\'' +
                ", extData='" + extData + '\'' +
                ", type='" + type + '\'' +
                ", parentid='" + parentid + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getRewardCurrency() {
        return rewardCurrency;
    }

    public void setRewardCurrency(String rewardCurrency) {
        this.rewardCurrency = rewardCurrency;
    }

    public String getMiniSubject() {
        return miniSubject;
    }

    public void setMiniSubject(String miniSubject) {
        this.miniSubject = miniSubject;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getRewardRate() {
        return rewardRate;
    }

    public void setRewardRate(String rewardRate) {
        this.rewardRate = rewardRate;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(String questionStatus) {
        this.questionStatus = questionStatus;
    }

    public String getIndexForumName() {
        return indexForumName;
    }

    public void setIndexForumName(String indexForumName) {
        this.indexForumName = indexForumName;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getShareDetailUrl() {
        return shareDetailUrl;
    }

    public void setShareDetailUrl(String shareDetailUrl) {
        this.shareDetailUrl = shareDetailUrl;
    }
}
