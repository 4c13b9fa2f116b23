/*
 * Declares registration with a validate code, and sending or checking an SMS code, both SMS calls
 * carrying an operationType.
 */
package com.oblarel.NewCloudApp.callback2;

public interface PayListener {
	void register(String phone, String username, String password, String validateCode, int requestCode);
	void sendSmsCode(String keyPart, String telephone, int operationType, int requestCode);
	void checkSmsCode(String telephone, String checkCode, int operationType, int requestCode);
}
