/*
 * Mixes profile requests that take a requestCode, namely changing user info, validating a partner,
 * binding or changing a phone and changing a password, with onSuccess and onSuccessDetail
 * callbacks keyed by position instead.
 */
package com.oblarel.NewCloudApp.callback2;

public interface ProfileListener {
	void changeUserInfo(String email, String headFile, String ext1, String ext2, String ext3, String ext4, int requestCode);
	void onSuccess(int position);
	void validatePartner(String name, String phone, String checkCode, int requestCode);
	void onSuccessDetail(String ys, String birth, int position);

	void bindPhone(String phone, String checkCode, int requestCode);
	/**
	 * Unlike bindPhone, this call also carries a resetTicket along with the phone and check code.
	 */
	void changeBoundPhone(String phone, String checkCode, String resetTicket, int requestCode);
	void changePasswordWithOld(String oldPwd, String newPwd, int requestCode);
}
