package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Implemented by ForumDispatcher. There, sendSmsCode, checkSmsCode and changePassword do
 * nothing when Utils.isLinkNet() is false.
 */
public interface LinkActions {
    void sendSmsCode(String keyPart, String telephone, int operationType, int requestCode);

    void checkSmsCode(String telephone, String checkCode, int operationType, int requestCode);

    void register(String phone, String username, String password, String validateCode, int requestCode);

    void changePassword(String numOrId, String newPwd, String verificationCode,int requestCode);
}
