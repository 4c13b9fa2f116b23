package com.oblarel.NewCloudApp.dispatch.api;

import com.oblarel.NewCloudApp.javabean.OrderClient;

/**
 * Add, update and remove each take an int followed by an OrderClient bean.
 */
public interface OrderActions {
    void addOrder(int position, OrderClient order);

    void updateOrder(int url, OrderClient order);

    void removeOrder(int callback, OrderClient order);
}
