package com.oblarel.NewCloudApp.dispatch.api;

import com.oblarel.NewCloudApp.javabean.ReceiveInfo;

/**
 * Receive requests by id, by name or by a ReceiveInfo bean.
 */
public interface ReceiveActions {
    void loadDefaultAddress(int requestCode);

    void saveAddress(ReceiveInfo info, int requestCode);

    void deleteAddress(String receiveId, int requestCode);

    void loadAddressList(int requestCode);
}
