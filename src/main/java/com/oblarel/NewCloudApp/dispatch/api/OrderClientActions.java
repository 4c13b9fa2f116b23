package com.oblarel.NewCloudApp.dispatch.api;

import com.oblarel.NewCloudApp.javabean.OrderClient;

/**
 * Order selection and cancellation, by int id, by OrderClient bean or by name string.
 */
public interface OrderClientActions {
    void loadTradeLogList(int pageNo, int requestCode);

    void submitOrder(OrderClient order, int requestCode);

    void cancelOrder(String orderNo, int requestCode);

    void loadOrderList(OrderClient order, int requestCode);

    void confirmReceive(String orderNo, int requestCode);
}
