/*
 * Callback dispatching an item click with its view and an untyped data object.
 */
package com.oblarel.NewCloudApp.callback;

import android.view.View;

/**
 * 功能：条目的点击事件分发
 */
public interface ItemClickListener {
    void onItemClick(View view, Object data);
}
