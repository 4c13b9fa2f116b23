package com.oblarel.NewCloudApp.dispatch.api;

import com.oblarel.NewCloudApp.javabean.OrderClient;

/**
 * createOrder, confirmPay and createOrderAndPay each take an int followed by an OrderClient bean.
 */
public interface OrderActions {
    void createOrder(int requestCode, OrderClient order);

    void confirmPay(int requestCode, OrderClient order);

    void createOrderAndPay(int requestCode, OrderClient order);
}
