package com.oblarel.NewCloudApp.dispatch.api;

import com.oblarel.NewCloudApp.javabean.ReceiveInfo;

/**
 * Delivery address requests: the default one, the list, saving and deleting.
 */
public interface ReceiveActions {
    void loadDefaultAddress(int requestCode);

    void saveAddress(ReceiveInfo info, int requestCode);

    void deleteAddress(String receiveId, int requestCode);

    void loadAddressList(int requestCode);
}
