package com.oblarel.NewCloudApp.dispatch.api;

import com.oblarel.NewCloudApp.javabean.OrderClient;

/**
 * Trade-log and order requests: the lists, submitting, cancelling and confirming receipt.
 */
public interface OrderClientActions {
    void loadTradeLogList(int pageNo, int requestCode);

    void submitOrder(OrderClient order, int requestCode);

    void cancelOrder(String orderNo, int requestCode);

    void loadOrderList(OrderClient order, int requestCode);

    void confirmReceive(String orderNo, int requestCode);
}
