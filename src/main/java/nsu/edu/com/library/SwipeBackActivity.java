package nsu.edu.com.library;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Base activity that closes when the user swipes right from the left edge of the screen
 * (start within the edge band, travel a third of the width, mostly horizontally).
 */
public class SwipeBackActivity extends AppCompatActivity {

    private static final int EDGE_DP = 24;

    private boolean tracking;
    private float downX;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                tracking = downX <= EDGE_DP * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && Math.abs(ev.getRawY() - downY) > ViewConfiguration.get(this).getScaledTouchSlop()
                        && Math.abs(ev.getRawY() - downY) > ev.getRawX() - downX) {
                    tracking = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracking && ev.getRawX() - downX > getWindow().getDecorView().getWidth() / 3f) {
                    tracking = false;
                    finish();
                    return true;
                }
                tracking = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
