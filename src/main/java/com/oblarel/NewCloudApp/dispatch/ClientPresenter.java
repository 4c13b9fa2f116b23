package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.OrderClientActions;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.model.OrderModelImpl;
import com.oblarel.NewCloudApp.callback2.OrderItemListener;

/**
 * Select calls go to the model's add methods (onAdd, onAddMessage) and cancel calls to its update
 * methods (onUpdate, onUpdateMessage).
 */
public class ClientPresenter extends BaseHandler implements OrderClientActions {

    OrderItemListener clientModel;



    public ClientPresenter(ResultListener listener) {
        super(listener);
        clientModel = new OrderModelImpl(this);
    }



    @Override
    public void selectOrder(OrderClient order, int select) {
        clientModel.onAdd(order, select);
    }




    @Override
    public void selectOrderById(int pay, int success) {

        clientModel.onSuccess(pay, success);
    }

    @Override
    public void selectOrderByName(String reason, int tick) {
        clientModel.onAddMessage(reason, tick);
    }

    @Override
    public void cancelOrderByName(String reason, int tickte) {
        clientModel.onUpdateMessage(reason, tickte);
    }


    @Override
    public void cancelOrder(OrderClient order, int status) {
        clientModel.onUpdate(order, status);
    }

}
