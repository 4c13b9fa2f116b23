/*
 * Plain value object for one product entry with six String fields, each with a getter and setter
 * and no logic; values are stored exactly as given.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * One product from /investment/netManageMoneyList (contentArray).
 */
public class ForumContent {

    private String id;
    private String subject;
    private String imgUrl;
    /**
     * outUrl and imgUrl are kept as given, with no check on their form.
     */
    private String outUrl;
    private String miniSubject;
    /**
     * rewardRate is text, so it keeps whatever formatting arrives. Turning it into a number needs
     * parsing that copes with a null or non-numeric value.
     */
    private String rewardRate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getOutUrl() {
        return outUrl;
    }

    public void setOutUrl(String outUrl) {
        this.outUrl = outUrl;
    }

    public String getMiniSubject() {
        return miniSubject;
    }

    public void setMiniSubject(String miniSubject) {
        this.miniSubject = miniSubject;
    }

    public String getRewardRate() {
        return rewardRate;
    }

    public void setRewardRate(String rewardRate) {
        this.rewardRate = rewardRate;
    }
}
