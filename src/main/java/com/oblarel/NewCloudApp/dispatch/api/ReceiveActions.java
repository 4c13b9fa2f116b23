package com.oblarel.NewCloudApp.dispatch.api;

import com.oblarel.NewCloudApp.javabean.ReceiveInfo;

/**
 * Receive requests by id, by name or by a ReceiveInfo bean.
 */
public interface ReceiveActions {
    void receiveById(int id);

    void receiveInfo(ReceiveInfo info, int action);

    void receiveByName(String fm, int id);

    void cancelReceive(int info);
}
