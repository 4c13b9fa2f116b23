/*
 * Full-screen popup over an activity's window that toggle shows after a 100 ms delay, closing it
 * first when already visible, while dismiss closes it and cancels the latest queued show.
 */
package com.oblarel.NewCloudApp.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class ViewPopup {
    public PopupWindow popupWindow;
    Context context;
    View decorView;
    private Handler handler;
    private Runnable pendingShow;

    public ViewPopup(Activity activity, View contentView) {
        context = activity.getBaseContext();
        // peekDecorView does not create the decor, so the activity's window must already have one
        // for showAtLocation later.
        decorView = activity.getWindow().peekDecorView();
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null)); //为了保证outside的点击事件正常触发
    }

    //延迟显示弹窗，已显示时先关闭再重新显示
    public void toggle() {
        // Both branches queue the same show, and each call replaces handler and pendingShow, so
        // dismiss can cancel only the show from the most recent toggle: two quick toggles while
        // hidden leave the first show still queued.
        if (!popupWindow.isShowing()) {
            (handler = new Handler()).postDelayed(pendingShow = new Runnable() {
                public void run() {
                    popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                }
            }, 100);
        } else {
            popupWindow.dismiss();
            (handler = new Handler()).postDelayed(pendingShow = new Runnable() {
                public void run() {
                    popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                }
            }, 100);
        }
    }

    //关闭弹窗
    public void dismiss() {
        if (handler != null && pendingShow != null) {
            handler.removeCallbacks(pendingShow);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
