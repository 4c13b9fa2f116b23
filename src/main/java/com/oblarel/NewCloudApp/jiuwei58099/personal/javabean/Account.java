/*
 * Read-only pair of the linked payout account and its balance, both kept as text.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.javabean;

/**
 * The cash account from /cashAccount/accountMsg.
 */
public class Account {

    private String zfbAccount;
    private String amount;

    public String getZfbAccount() {
        return zfbAccount;
    }

    public String getAmount() {
        return amount;
    }
}
