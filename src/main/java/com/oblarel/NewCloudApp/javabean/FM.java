/*
 * Holds one audio item's fields as Strings with accessors and is Java-serializable. transFormBean
 * fills seven of those fields from an ArticalInfo in place and returns the same object, so a
 * caller can write new FM().transFormBean(item). toString prints all eighteen fields.
 */
package com.oblarel.NewCloudApp.javabean;

import java.io.Serializable;

public class FM implements Serializable {

    /**
     * fmId is separate from id. transFormBean writes fmId from the article id and leaves id
     * untouched.
     */
    private String fmId;
    private String subject;
    private String imgUrl;
    /**
     * collectNum, views and rewardNum are counts held as strings; parse them before any
     * arithmetic.
     */
    private String collectNum;
    /**
     * transFormBean fills recordUrl from ArticalInfo.fmUrl.
     */
    private String recordUrl;
    private String createDatetime;
    private String authorName;
    private String type;
    private String id ;
    private String views;
    private String content;
    private String rewardNum;
    private String authorId;
    /**
     * isPay, isUserPay and isFavorite are flag strings, and price is text too; this bean does not
     * interpret any of them.
     */
    private String isPay;
    private String isUserPay;
    private String price;
    private String payAmountType;
    private String isFavorite;

    /**
     * Prints each of the eighteen fields as name='value'; unset fields show as null.
     */
    @Override
    public String toString() {
        return "FM{" +
                "fmId='" + fmId + '\'' +
                ", subject='" + subject + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", collectNum='" + collectNum + '\'' +
                ", recordUrl='" + recordUrl + '\'' +
                ", createDatetime='" + createDatetime + '\'' +
                ", authorName='" + authorName + '\'' +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", views='" + views + '\'' +
                ", content='" + content + '\'' +
                ", rewardNum='" + rewardNum + '\'' +
                ", authorId='" + authorId + '\'' +
                ", isPay='" + isPay + '\'' +
                ", isUserPay='" + isUserPay + '\'' +
                ", price='" + price + '\'' +
                ", payAmountType='" + payAmountType + '\'' +
                ", isFavorite='" + isFavorite + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(String rewardNum) {
        this.rewardNum = rewardNum;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getIsUserPay() {
        return isUserPay;
    }

    public void setIsUserPay(String isUserPay) {
        this.isUserPay = isUserPay;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPayAmountType() {
        return payAmountType;
    }

    public void setPayAmountType(String payAmountType) {
        this.payAmountType = payAmountType;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getFmId() {
        return fmId;
    }

    public void setFmId(String fmId) {
        this.fmId = fmId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 根据文章，转换为一个播放信息
     */
    public FM transFormBean(ArticalInfo item) {
        // fm is just this, so the method changes and returns the receiver rather than a copy.
        // Calling it again on the same FM overwrites the seven mapped fields. createDatetime,
        // authorName, type, id, content, authorId and the pay and favourite fields keep their old
        // values. A null item throws NullPointerException at the first getter.
        FM fm = this;
        fm.setImgUrl(item.getImgUrl());
        // The source and target names differ: articleId goes to fmId, fmUrl to recordUrl,
        // favoriteNum to collectNum and rewardAmount to rewardNum. For example, an item with
        // articleId "42" and favoriteNum "7" leaves getFmId() returning "42" and getCollectNum()
        // returning "7".
        fm.setFmId(item.getArticleId());
        fm.setRecordUrl(item.getFmUrl());
        fm.setSubject(item.getSubject());
        fm.setCollectNum(item.getFavoriteNum());
        fm.setViews(item.getViews());
        fm.setRewardNum(item.getRewardAmount());
        return this;
    }

}
