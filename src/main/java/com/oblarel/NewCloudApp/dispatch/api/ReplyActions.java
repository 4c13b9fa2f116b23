package com.oblarel.NewCloudApp.dispatch.api;

public interface ReplyActions {

    void loadAccountInfo(int requestCode);

    /**
     * useCache is a boxed Boolean, so callers may pass null.
     */
    void loadAccountDetails(String uid, int pageNo, int type, Boolean useCache);

    void bindAlipayAccount(String zfbAccount, int requestCode);

    void submitWithdrawal(String zfbAccount, String amount, int requestCode);

}
