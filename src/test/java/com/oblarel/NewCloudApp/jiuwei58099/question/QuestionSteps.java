package com.oblarel.NewCloudApp.jiuwei58099.question;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/** What the question and moments tests share: the question tab, a finger on a list, a started screen. */
public class QuestionSteps {

    public static QuestionTabFragment openQuestionTab(MainActivity main) throws Exception {
        Steps.tap(main, R.id.bottom_rb_question);
        settle();
        return (QuestionTabFragment) main.getSupportFragmentManager().findFragmentByTag("question");
    }

    /** Runs the main looper on for a while, so that delayed posts and frames run. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Waits while the clock moves on, until the condition holds. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        Wait.until(() -> {
            settle();
            return condition.call();
        });
    }

    /** A finger drawn up the view from near its bottom to near its top, resting before it lifts (no fling). */
    public static void swipeUp(View v) {
        drag(v, 0.9f, 0.1f);
    }

    /**
     * A finger drawn down a SwipeRefreshLayout from near its top (a pull to refresh). Views are not drawn
     * here, and the spinner learns that it has reached its place from a draw pass (View.onAnimationEnd),
     * so that is told to it as a draw would.
     */
    public static void pullDown(SwipeRefreshLayout v) throws Exception {
        drag(v, 0.1f, 0.9f);
        settle();
        if (!v.isRefreshing()) return;
        Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        circle.setAccessible(true);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(circle.get(v));
    }

    private static void drag(View v, float fromPart, float toPart) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, from = v.getHeight() * fromPart, to = v.getHeight() * toPart;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, to, 0));
        settle();
    }

    /** Taps the list row at the adapter position, scrolling to it first. */
    public static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        Steps.tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Waits for the app to start this screen (other starts, such as permission prompts, passed over) and gives its intent. */
    public static Intent started(Activity from, Class<? extends Activity> screen) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity())
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }
}
