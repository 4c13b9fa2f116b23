/*
 * Read-only snapshot of the signed-in user. Every field is a String with a getter and no setter,
 * so values are only read here and stay null when absent.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * The signed-in user, as /member/login and /member/selectInformation return it. extcredits4 is
 * the coin balance as numeric text.
 */
public class UserMsg {

    private String uid;
    private String username;
    private String phone;
    private String headImg;
    /**
     * The text is not parsed here, so turning it into a number must handle null or an empty
     * string.
     */
    private String extcredits4;
    private String newSysMsgCount;
    private String cashAmount;
    /**
     * identityFlag and partnerFlag stay raw text and are not mapped to booleans in this class.
     */
    private String identityFlag;
    private String partnerFlag;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getExtcredits4() {
        return extcredits4;
    }

    public String getNewSysMsgCount() {
        return newSysMsgCount;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public String getIdentityFlag() {
        return identityFlag;
    }

    public String getPartnerFlag() {
        return partnerFlag;
    }
}
