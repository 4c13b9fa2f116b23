package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Payment requests. Amounts and prices are passed as strings, while refundPay takes an int uid.
 */
public interface PayActions {
    void payById(int id);

    void payByPage(int id, int page);

    void payByName(String fid, int page);

    void payWithCount(String id, int count, int type);

    void payWithText(String amount, String id, String text, int type);

    void payFull(String tid, String pid, String price, String id, int pay);

    void refundPay(String payId, int uid);
}
