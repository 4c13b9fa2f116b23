/*
 * Declares order creation, payment confirmation and a combined create-and-pay step, each taking
 * requestCode first and then the OrderClient.
 */
package com.oblarel.NewCloudApp.callback2;

import com.oblarel.NewCloudApp.javabean.OrderClient;

public interface OrderClientListener {
	void createOrder(int requestCode, OrderClient orderClient);
	void confirmPay(int requestCode, OrderClient orderClient);
	void createOrderAndPay(int requestCode, OrderClient orderClient);
}
