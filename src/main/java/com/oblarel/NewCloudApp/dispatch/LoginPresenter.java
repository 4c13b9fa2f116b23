/*
 * Passes username and password login, WeChat login or binding, and logout to a UserModelImpl held
 * as TextListener. The model is built with this presenter so its results reach the listener
 * through BaseHandler.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.ShareActions;
import com.oblarel.NewCloudApp.model.UserModelImpl;
import com.oblarel.NewCloudApp.callback2.TextListener;

/**
 * Forwards sign-in and sign-out actions to UserModelImpl without checks.
 */
public class LoginPresenter extends BaseHandler implements ShareActions {

    /**
     * Not used by any shown code.
     */
    private static final String TAG = "LoginPrenImpl---";

    TextListener loginModel;

    public LoginPresenter(ResultListener listener) {
        super(listener);
        loginModel = new UserModelImpl(this);
    }



    @Override
    public void login(String username, String password, int requestCode) {
        loginModel.login(username, password,requestCode);
    }


    @Override
    public void loginOrBindWeChat(int requestCode, String code, String type) {
        // requestCode comes first here, then code and type, matching the model's signature.
        loginModel.loginOrBindWeChat(requestCode, code, type);
    }

    @Override
    public void logout(int requestCode) {
        loginModel.logout(requestCode);
    }


}
