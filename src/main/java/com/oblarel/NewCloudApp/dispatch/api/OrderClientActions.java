package com.oblarel.NewCloudApp.dispatch.api;

import com.oblarel.NewCloudApp.javabean.OrderClient;

/**
 * Order selection and cancellation, by int id, by OrderClient bean or by name string.
 */
public interface OrderClientActions {
    void selectOrderById(int id, int i);

    void selectOrder(OrderClient order, int orderState);

    void selectOrderByName(String consumerId, int page);

    void cancelOrder(OrderClient order, int port);

    void cancelOrderByName(String name, int url);
}
