/*
 * Keeps the listener that results go to. notifySuccess routes to onSuccess and notifyFailure
 * routes to onFaile, both passing the same type code.
 */
package com.oblarel.NewCloudApp.dispatch.api;

import com.oblarel.NewCloudApp.callback.ResultListener;

public abstract class  BaseHandler {

    protected ResultListener listener;

    /**
     * Leaves listener null, so either notify method then throws NullPointerException unless a
     * subclass sets it.
     */
    public BaseHandler(){}

    public BaseHandler(ResultListener listener) {
        this.listener = listener;
    }

    public void notifySuccess(Object result, int type) {
        listener.onSuccess(result, type);
    }

    public void notifyFailure(Object result, int type) {
        listener.onFaile(result, type);
    }
}
