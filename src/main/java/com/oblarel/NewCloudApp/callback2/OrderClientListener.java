package com.oblarel.NewCloudApp.callback2;

import com.oblarel.NewCloudApp.javabean.OrderClient;

public interface OrderClientListener {
	void onAdd(int position, OrderClient orderClient);
	void onUpdate(int position, OrderClient orderClient);
	void onRemove(int position, OrderClient orderClient);
}
