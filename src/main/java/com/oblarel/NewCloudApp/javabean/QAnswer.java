/*
 * Mutable, Serializable record of one question entry, with every field a String behind plain
 * getters and setters. Because all fields are Strings, Java serialization can write an instance
 * whole. Nothing here validates, parses or formats a value, so counts, amounts and times are kept
 * as the text they were set to.
 */
package com.oblarel.NewCloudApp.javabean;

import java.io.Serializable;

/**
 * One question from /question/list and /question/search (questionArray).
 */
public class QAnswer implements Serializable {

    /**
     * questionId is the only field that identifies the question; the others describe it.
     */
    private String questionId;
    private String content;
    private String authorId;
    private String authorName;
    private String authorHeadUrl;
    /**
     * amountType and amount are stored apart; nothing here combines them or parses amount as a
     * number.
     */
    private String amountType;
    private String amount;
    /**
     * The time is kept as raw text; nothing here formats or parses it.
     */
    private String createDatetime;
    /**
     * views, replies, answerCount and collectNum are counts held as text, so any arithmetic on
     * them must first handle null or non-numeric values.
     */
    private String views;
    private String replies;
    private String answerCount;
    private String status;
    private String collectNum;
    /**
     * favoriteFlag stays raw text and is not mapped to a boolean here.
     */
    private String favoriteFlag;
    private String detailUrl;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getAuthorHeadUrl() {
        return authorHeadUrl;
    }

    public void setAuthorHeadUrl(String authorHeadUrl) {
        this.authorHeadUrl = authorHeadUrl;
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(String answerCount) {
        this.answerCount = answerCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(String favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
