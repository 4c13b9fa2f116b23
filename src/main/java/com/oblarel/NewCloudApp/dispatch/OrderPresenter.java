/*
 * Passes order creation, payment confirmation and combined create-and-pay to an OrderMallModelImpl
 * held as OrderClientListener. The model is created with this presenter, so each outcome returns
 * through BaseHandler to the constructor's listener.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.OrderActions;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.model.OrderMallModelImpl;
import com.oblarel.NewCloudApp.callback2.OrderClientListener;

/**
 * Maps createOrder, confirmPay and createOrderAndPay one to one onto OrderMallModelImpl's createOrder,
 * confirmPay and createOrderAndPay. requestCode and order pass through unchanged.
 */
public class OrderPresenter extends BaseHandler implements OrderActions  {

    OrderClientListener orderModel;

    public OrderPresenter(ResultListener listener) {
        super(listener);
        orderModel = new OrderMallModelImpl(this);
    }


    @Override
    public void createOrder(int requestCode, OrderClient orderClient) {
        orderModel.createOrder( requestCode,orderClient);
    }

    @Override
    public void confirmPay(int requestCode, OrderClient order) {
        orderModel.confirmPay(requestCode,order);
    }

    @Override
    public void createOrderAndPay(int requestCode, OrderClient order) {

        orderModel.createOrderAndPay(requestCode,order);
    }

}
