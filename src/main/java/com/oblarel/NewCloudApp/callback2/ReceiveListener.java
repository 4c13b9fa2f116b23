/*
 * Declares address operations: saving a ReceiveInfo, loading the default address or the full list,
 * and deleting one by receiveId.
 */
package com.oblarel.NewCloudApp.callback2;

import com.oblarel.NewCloudApp.javabean.ReceiveInfo;

public interface ReceiveListener {
	void saveAddress(ReceiveInfo receiveInfo,int requestCode);
	void loadDefaultAddress(int requestCode);
	void deleteAddress(String receiveId, int requestCode);
	void loadAddressList(int requestCode);
}
