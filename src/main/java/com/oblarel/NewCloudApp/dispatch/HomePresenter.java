package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.SignActions;
import com.oblarel.NewCloudApp.model.HomeModelImpl;
import com.oblarel.NewCloudApp.callback2.ActionListener;
import com.oblarel.NewCloudApp.utils.Utils;

public class HomePresenter extends BaseHandler implements SignActions {

    private static final String TAG = "HomePrenImpl----";
    ActionListener homeModel;

    public HomePresenter(ResultListener listener) {
        super(listener);
        homeModel = new HomeModelImpl(this);
    }


    @Override
    public void signById(int message) {
        if (Utils.isLinkNet()) {
            if (message == 5) {
                homeModel.onFailure(5);
                homeModel.onSuccess(1);
            } else {
                homeModel.onSuccess(message);
            }
        } else {
            homeModel.onFailure(5);
        }

    }

    @Override
    public void signByPage(int src, int message) {
        if (message == 3) {
            homeModel.onSuccessCode(src, 3);
            homeModel.onFailureCode(src, 8);
        } else {
            homeModel.onFailureCode(src, message);
        }
    }

    @Override
    public void signByName(String message, int src, int week) {
        // Offline, nothing is called, so no callback follows.
        if (Utils.isLinkNet()) {
            homeModel.onSuccessMessage(message, src, week);
        }
    }

    @Override
    public void unsign(int message) {
        // Online, the calls are always onCancel(4) and then onComplete(2), whatever message is.
        // Offline, nothing is called.
        if (Utils.isLinkNet()) {
            homeModel.onCancel(4);
            homeModel.onComplete(2);
        }
    }


}
