/*
 * Callback splitting a result into success or failure, each tagged by message type.
 */
package com.oblarel.NewCloudApp.callback;

/**
 * 功能：成功或失败的结果回调
 */
public interface ResultListener {
    void onSuccess(Object result,int msgType);
    void onFaile(Object result,int msgType);
}
