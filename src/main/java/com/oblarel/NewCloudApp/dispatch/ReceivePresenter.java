/*
 * Forwards receiving-address actions to a ReceiveModelImpl held as ReceiveListener: load the
 * default address, list addresses, save one and delete one by receiveId. The model is created with
 * this presenter, so results come back to the listener without any checks in between.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.ReceiveActions;
import com.oblarel.NewCloudApp.javabean.ReceiveInfo;
import com.oblarel.NewCloudApp.model.ReceiveModelImpl;
import com.oblarel.NewCloudApp.callback2.ReceiveListener;

/**
 * 领取接口
 */

public class ReceivePresenter extends BaseHandler implements ReceiveActions {

    /**
     * Set once in the constructor; all four actions go to this single instance.
     */
    private ReceiveListener receiveModel;

    public ReceivePresenter(ResultListener listener) {
        super(listener);
        receiveModel = new ReceiveModelImpl(this);
    }


    @Override
    public void loadDefaultAddress(int requestCode) {
        receiveModel.loadDefaultAddress(requestCode);
    }

    @Override
    public void loadAddressList(int requestCode) {
        receiveModel.loadAddressList(requestCode);
    }

    @Override
    public void saveAddress(ReceiveInfo info, int requestCode) {
        // The ReceiveInfo object itself is handed to the model, so changes made to it before the
        // model reads it are seen.
        receiveModel.saveAddress(info, requestCode);
    }

    @Override
    public void deleteAddress(String receiveId, int requestCode) {
        receiveModel.deleteAddress(receiveId, requestCode);
    }
}
