/*
 * Sends profile edits, partner validation, phone binding, password change and bound-phone change
 * to the model-package AccountPresenter, held as a ProfileListener. That model is created with
 * this presenter, so its results come back through BaseHandler to the listener passed in.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.PostActions;
import com.oblarel.NewCloudApp.model.AccountPresenter;
import com.oblarel.NewCloudApp.callback2.ProfileListener;

/**
 * Each account change action goes to one ApplyModelImpl method, with arguments in the same order and no
 * network check.
 */
public class ApplyPresenter extends BaseHandler implements PostActions {

    ProfileListener applyModel;

    public ApplyPresenter(ResultListener listener) {
        super(listener);
        // The instance is built with this presenter and is held only through the ProfileListener
        // interface.
        applyModel = new AccountPresenter(this);
    }

    @Override
    public void changeUserInfo(String email, String headFile, String ext1, String ext2, String ext3, String ext4, int requestCode) {
        applyModel.changeUserInfo(email, headFile, ext1, ext2, ext3, ext4, requestCode);
    }

    @Override
    public void validatePartner(String name, String phone, String checkCode, int requestCode) {
        applyModel.validatePartner(name, phone, checkCode, requestCode);
    }

    @Override
    public void bindPhone(String phone, String checkCode, int requestCode) {
        applyModel.bindPhone(phone, checkCode, requestCode);
    }

    @Override
    public void changePasswordWithOld(String oldPwd, String newPwd, int requestCode) {
        applyModel.changePasswordWithOld(oldPwd, newPwd, requestCode);
    }

    @Override
    public void changeBoundPhone(String phone, String checkCode, String resetTicket, int requestCode) {
        // resetTicket stays in third position, after phone and checkCode.
        applyModel.changeBoundPhone(phone, checkCode, resetTicket, requestCode);
    }

}
