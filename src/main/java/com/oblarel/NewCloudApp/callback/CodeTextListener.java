/*
 * Callback delivering an integer code paired with a text string.
 */
package com.oblarel.NewCloudApp.callback;

public interface CodeTextListener {
    void onCodeText(int code,String text);
}
