/*
 * Lets child views receive taps and short drags, but takes over the gesture for the scroll view
 * once the finger has moved vertically farther than the system touch slop. The starting point is
 * stored on ACTION_DOWN and compared on each ACTION_MOVE.
 */
package com.oblarel.NewCloudApp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class NoScrollScrollView extends ScrollView {

    private int downX;
    private int downY;
    /**
     * Device-scaled distance in pixels a touch may wander before it counts as a drag; every
     * constructor sets it.
     */
    private int touchSlop;

    public NoScrollScrollView(Context context) {
        super(context);
        touchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NoScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NoScrollScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Intercept vertical drags beyond the touch slop so the scroll view handles them
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE :
                int currentMoveY = (int) event.getRawY();
                // Only vertical travel counts. With a slop of 16, a down at y=500 and a move to
                // y=520 give 20, so the gesture is intercepted.
                int deltaY = Math.abs(currentMoveY - downY);
                if (deltaY > touchSlop)
                    return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
