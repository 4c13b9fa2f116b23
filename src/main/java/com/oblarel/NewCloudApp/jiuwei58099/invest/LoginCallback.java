/*
 * JsBridge host contract that can also request the login screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099.invest;

import com.oblarel.NewCloudApp.jiuwei58099.JsBridge;

interface LoginCallback extends JsBridge.Host {
    void onLoginRequired();
}
