/*
 * Full-screen wait indicator built from the public_wait layout over an activity's window. toggle
 * queues a show 100 ms later, first closing the popup if visible, and dismiss closes it; showToken
 * lets a queued show run only if no later toggle or dismiss happened.
 */
package com.oblarel.NewCloudApp.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.oblarel.NewCloudApp.jiuwei58099.R;

public class WaitPopup {
    public PopupWindow popupWindow;
    View contentView;
    Context context;
    View decorView;
    private int showToken;

    public WaitPopup(Activity activity) {
        context = activity.getBaseContext();
        decorView = activity.getWindow().peekDecorView();
        initPopup();
    }

    //初始化Wait
    private void initPopup() {
        // decorView is passed as parent only to resolve the layout's params; attach is false, so
        // the popup itself holds the view.
        contentView = LayoutInflater.from(context).inflate(R.layout.public_wait, (ViewGroup) decorView, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null)); //为了保证outside的点击事件正常触发
    }

    //延迟显示Wait，已显示时先关闭再重新显示
    public void toggle() {
        if (!popupWindow.isShowing()) {
            // Example: toggle takes token 1, then a dismiss within 100 ms raises showToken to 2,
            // so the queued run sees 1 != 2 and does not show.
            final int token = ++showToken;
            // new Handler binds to the calling thread's Looper, so toggle must run on a thread
            // that has one, and the run comes back on that same thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (token == showToken) popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                }
            }, 100);
        } else {
            popupWindow.dismiss();
            final int token = ++showToken;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (token == showToken) popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                }
            }, 100);
        }
    }

    //关闭Wait
    public void dismiss() {
        showToken++;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
