package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Account change requests (bound phone, password, profile, partner check); changeUserInfo takes six strings in a fixed order before its int.
 */
public interface PostActions {
    void changeBoundPhone(String phone, String checkCode, String resetTicket, int requestCode);

    void changePasswordWithOld(String oldPwd, String newPwd, int requestCode);

    void bindPhone(String phone, String checkCode, int requestCode);

    void changeUserInfo(String email, String headFile, String ext1, String ext2, String ext3, String ext4, int requestCode);

    void validatePartner(String name, String phone, String checkCode, int requestCode);
}
