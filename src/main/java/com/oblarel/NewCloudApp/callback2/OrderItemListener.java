/*
 * Declares paged trade-log loading, loading orders filtered by an OrderClient, and submitting
 * orders, while cancelling and confirming receipt are keyed by orderNo.
 */
package com.oblarel.NewCloudApp.callback2;

import com.oblarel.NewCloudApp.javabean.OrderClient;

public interface OrderItemListener {
	void loadTradeLogList(int pageNo, int requestCode);

	void submitOrder(OrderClient orderClient, int requestCode);
	void cancelOrder(String orderNo, int requestCode);

	void loadOrderList(OrderClient orderClient, int requestCode);
	void confirmReceive(String orderNo, int requestCode);
}
