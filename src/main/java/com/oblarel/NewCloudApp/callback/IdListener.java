/*
 * Callback invoked with the string ID of a selected item.
 */
package com.oblarel.NewCloudApp.callback;

/**
 * 功能：获取id
 */
public interface IdListener {
    void onIdSelected(String id);
}
