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

    private ReceiveListener receiveModel;

    public ReceivePresenter(ResultListener listener) {
        super(listener);
        receiveModel = new ReceiveModelImpl(this);
    }


    @Override
    public void receiveById(int receiveInfo) {
        receiveModel.onSuccess(receiveInfo);
    }

    @Override
    public void cancelReceive(int receiveTaskResult) {
        receiveModel.onFailure(receiveTaskResult);
    }

    @Override
    public void receiveInfo(ReceiveInfo data, int earn) {
        receiveModel.onReceive(data, earn);
    }

    @Override
    public void receiveByName(String reason, int title) {
        receiveModel.onReceiveMessage(reason, title);
    }
}
