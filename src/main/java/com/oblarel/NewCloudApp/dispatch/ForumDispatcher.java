/*
 * Sends phone-verification, registration and password-change requests to two models, each built
 * with this dispatcher as its callback owner. Three of the four methods first check
 * Utils.isLinkNet(); register does not.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.LinkActions;
import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.model.AccountModelImpl;
import com.oblarel.NewCloudApp.model.UserModelImpl;
import com.oblarel.NewCloudApp.callback2.PayListener;
import com.oblarel.NewCloudApp.callback2.TextListener;
import com.oblarel.NewCloudApp.utils.Utils;

/**
 * SMS-code and registration requests go to AccountModelImpl and the password change goes to UserModelImpl. Both models
 * report back through this dispatcher.
 */
public class ForumDispatcher extends BaseHandler implements LinkActions {

    /**
     * Serves sendSmsCode, checkSmsCode and register.
     */
    PayListener forumHandler;
    /**
     * Serves only changePassword.
     */
    TextListener signHandler;

    public ForumDispatcher(ResultListener listener) {
        super(listener);
        forumHandler = new AccountModelImpl(this);
        signHandler = new UserModelImpl(this);
    }

    @Override
    public void sendSmsCode(String keyPart, String telephone, int operationType, int requestCode) {
        // When the check is false, the request is dropped without calling notifyFailure, so the
        // listener gets no callback for this request code.
        if(Utils.isLinkNet())forumHandler.sendSmsCode(keyPart,telephone,operationType,requestCode);
    }

    @Override
    public void checkSmsCode(String telephone, String checkCode, int operationType, int requestCode) {
        if(Utils.isLinkNet())forumHandler.checkSmsCode(telephone,checkCode,operationType,requestCode);
    }

    @Override
    public void register(String phone, String username, String password, String validateCode, int requestCode) {
        // Runs whatever Utils.isLinkNet() returns, so the model receives this request even when
        // that check is false.
        forumHandler.register(phone,username,password,validateCode,requestCode);
    }

    @Override
    public void changePassword(String numOrId, String newPwd, String verificationCode,int requestCode) {
        if(Utils.isLinkNet())signHandler.changePassword(numOrId,newPwd,verificationCode,requestCode);
    }
}
