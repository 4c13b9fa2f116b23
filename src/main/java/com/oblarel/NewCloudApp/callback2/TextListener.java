/*
 * Declares login, logout, WeChat login or binding by code and type, password change with a
 * verification code, and an onSuccessFull callback keyed by position.
 */
package com.oblarel.NewCloudApp.callback2;

public interface TextListener {
	void login(String username, String password, int requestCode);
	void logout(int requestCode);
	void loginOrBindWeChat(int requestCode, String code, String type);

	void onSuccessFull(String ynPass, String ynListener, String msg, int position);
	void changePassword(String numOrId, String newPwd, String verificationCode, int requestCode);
}
