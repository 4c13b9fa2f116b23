/*
 * A SwipeRefreshLayout whose pull-to-refresh gesture is switched by one static flag shared by
 * every instance. When the flag is off, touch interception is refused, so children receive the
 * whole gesture and no refresh can start.
 */
package com.oblarel.NewCloudApp.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSwipeRefreshLayout extends SwipeRefreshLayout{
    private static final String TAG = "NoSwipeRefreshLayout---";
    /**
     * Static, so changing it affects every instance at once, including ones not yet on screen.
     */
    public static boolean swipeEnabled = true;

    public NoSwipeRefreshLayout(Context context) {
        super(context);
    }

    public NoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // Hover events are never intercepted, so children always receive them.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(swipeEnabled){
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
         return super.onTouchEvent(event);
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        return super.dispatchHoverEvent(event);
    }
}
