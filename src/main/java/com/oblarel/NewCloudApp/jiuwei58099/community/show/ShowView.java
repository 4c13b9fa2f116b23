/*
 * Declares what a screen hosting the JsBridge must provide: loading data, handling and replying to
 * JS2Android messages, showing messages and dialogs, and opening URLs.
 */
package com.oblarel.NewCloudApp.jiuwei58099.community.show;

import com.oblarel.NewCloudApp.javabean.JS2Android;
import com.oblarel.NewCloudApp.jiuwei58099.JsBridge;

interface ShowView extends JsBridge.Host {

    void loadData();

    void handleJsMessage(JS2Android message);

    void showMessage(String title, String message);

    void showDialog(String type, String title, String message, String buttonText);

    void hideMessage();

    void replyToJs(JS2Android js2Android);

    void openUrl(String url);
}
