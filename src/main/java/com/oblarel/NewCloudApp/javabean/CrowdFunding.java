/*
 * Carries one crowdfunding list entry as seven String fields with plain accessors. The whole
 * object is Java-serializable, and toString prints every field.
 */
package com.oblarel.NewCloudApp.javabean;

import java.io.Serializable;

/**
 * 众筹实体bean
 */
public class CrowdFunding implements Serializable {

    /**
     * All fields are Strings, and the setters store whatever they get, including null or empty
     * values.
     */
    private String cfId;
    private String subject;
    private String miniSubject;
    /**
     * stage and status are strings, so callers compare them as text or parse them; this class
     * fixes no set of values.
     */
    private String stage;
    private String imgUrl;
    /**
     * detailUrl is stored as given; nothing here checks that it is a well-formed URL.
     */
    private String detailUrl;
    private String status;

    /**
     * Lists all seven fields in declaration order as name='value' pairs, printing null for unset
     * ones.
     */
    @Override
    public String toString() {
        return "CrowdFunding{" +
                "cfId='" + cfId + '\'' +
                ", subject='" + subject + '\'' +
                ", miniSubject='" + miniSubject + '\'' +
                ", stage='" + stage + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    public String getCfId() {
        return cfId;
    }

    public void setCfId(String cfId) {
        this.cfId = cfId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMiniSubject() {
        return miniSubject;
    }

    public void setMiniSubject(String miniSubject) {
        this.miniSubject = miniSubject;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
