/*
 * Mutable holder for the five parts of a response. tranData, signature and ciphertext can be read
 * back, while appId and version only have setters here.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * The five parts of a response body, in their order on the wire.
 */
public class RspResult {

    private String appId;
    private String version;
    /**
     * All parts are plain text; nothing here checks signature against tranData or decrypts
     * ciphertext.
     */
    private String tranData;
    private String signature;
    private String ciphertext;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTranData() {
        return tranData;
    }

    public void setTranData(String tranData) {
        this.tranData = tranData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCiphertext() {
        return ciphertext;
    }

    public void setCiphertext(String ciphertext) {
        this.ciphertext = ciphertext;
    }
}
