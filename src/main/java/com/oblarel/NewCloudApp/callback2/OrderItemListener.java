package com.oblarel.NewCloudApp.callback2;

import com.oblarel.NewCloudApp.javabean.OrderClient;

public interface OrderItemListener {
	void onSuccess(int position, int OrderItemCount);

	void onAdd(OrderClient orderClient, int position);
	void onAddMessage(String OrderCode, int position);

	void onUpdate(OrderClient orderClient, int position);
	void onUpdateMessage(String OrderCode, int position);
}
