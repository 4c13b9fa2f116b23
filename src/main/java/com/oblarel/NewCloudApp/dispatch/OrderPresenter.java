package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.OrderActions;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.model.OrderMallModelImpl;
import com.oblarel.NewCloudApp.callback2.OrderClientListener;

/**
 * Maps add, update and remove one to one onto OrderMallModelImpl's onAdd, onUpdate and onRemove.
 * uid and order pass through unchanged.
 */
public class OrderPresenter extends BaseHandler implements OrderActions  {

    OrderClientListener orderModel;

    public OrderPresenter(ResultListener listener) {
        super(listener);
        orderModel = new OrderMallModelImpl(this);
    }


    @Override
    public void addOrder(int uid, OrderClient orderClient) {
        orderModel.onAdd( uid,orderClient);
    }

    @Override
    public void updateOrder(int uid, OrderClient order) {
        orderModel.onUpdate(uid,order);
    }

    @Override
    public void removeOrder(int uid, OrderClient order) {

        orderModel.onRemove(uid,order);
    }

}
