/*
 * Sends order actions and the trade log to an OrderModelImpl held as OrderItemListener. The model
 * is built with this presenter so its results return through BaseHandler to the listener passed
 * in. loadTradeLogList pages by pageNo and also goes straight through.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.OrderClientActions;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.model.OrderModelImpl;
import com.oblarel.NewCloudApp.callback2.OrderItemListener;

/**
 * submitOrder and cancelOrder calls go to the model's submitOrder and cancelOrder methods, and
 * loadOrderList and confirmReceive calls to its loadOrderList and confirmReceive methods.
 */
public class ClientPresenter extends BaseHandler implements OrderClientActions {

    /**
     * Assigned once in the constructor and never replaced.
     */
    OrderItemListener clientModel;



    public ClientPresenter(ResultListener listener) {
        super(listener);
        clientModel = new OrderModelImpl(this);
    }



    @Override
    public void submitOrder(OrderClient order, int requestCode) {
        clientModel.submitOrder(order, requestCode);
    }




    @Override
    public void loadTradeLogList(int pageNo, int requestCode) {

        // The trade log is paged only by pageNo, with no cache or network check.
        clientModel.loadTradeLogList(pageNo, requestCode);
    }

    @Override
    public void cancelOrder(String orderNo, int requestCode) {
        clientModel.cancelOrder(orderNo, requestCode);
    }

    @Override
    public void confirmReceive(String orderNo, int requestCode) {
        clientModel.confirmReceive(orderNo, requestCode);
    }


    @Override
    public void loadOrderList(OrderClient order, int requestCode) {
        clientModel.loadOrderList(order, requestCode);
    }

}
