package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.ShareActions;
import com.oblarel.NewCloudApp.model.UserModelImpl;
import com.oblarel.NewCloudApp.callback2.TextListener;

/**
 * Forwards sharing actions to UserModelImpl without checks.
 */
public class LoginPresenter extends BaseHandler implements ShareActions {

    private static final String TAG = "LoginPrenImpl---";

    TextListener loginModel;

    public LoginPresenter(ResultListener listener) {
        super(listener);
        loginModel = new UserModelImpl(this);
    }



    @Override
    public void shareText(String message, String success, int details) {
        loginModel.onSuccessText(message, success,details);
    }


    @Override
    public void shareWithText(int details, String error, String success) {
        loginModel.onSuccessDetail(details, error, success);
    }

    @Override
    public void shareById(int src) {
        loginModel.onSuccess(src);
    }


}
