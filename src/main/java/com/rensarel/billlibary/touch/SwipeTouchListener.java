/*
 * A touch listener that consumes the lift at the end of a gesture when the gesture moved upward at
 * a slope steeper than 0.3 either way. The start point is taken from the first move event, not the
 * down event, so a tap with no moves never counts.
 */
package com.rensarel.billlibary.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * 判断手势
 * 抬起时若为向上且斜率绝对值大于0.3的滑动，则消费该事件
 */
public class SwipeTouchListener implements View.OnTouchListener {

    float upX = 0, upY = 0, downX = 0, downY = 0;
    int flag = 1;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                flag = 1;
                break;

            case MotionEvent.ACTION_MOVE:
                if (flag == 1) {
                    downX = event.getX();
                    downY = event.getY();
                    flag++;
                }
                break;

            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                // A straight vertical swipe has upX equal to downX, so the float division gives
                // negative infinity, which still passes the slope test.
                float k = (upY - downY) / (upX - downX);
                boolean moved = flag != 1;
                // 下一次手势重新记录起点
                flag = 1;
                if (moved && upY < downY && (k < -0.3 || k > 0.3)) {
                    return true;
                }
                break;
        }
        return false;
    }
}
