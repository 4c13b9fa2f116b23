/*
 * Callback invoked with the clicked view and its item position.
 */
package com.oblarel.NewCloudApp.callback;

import android.view.View;

/**
 * 功能：监听item条目的点击
 */
public interface ItemSelectListener {
    void setOnItemClickListener(View view, int position);
}
