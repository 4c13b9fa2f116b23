package com.oblarel.NewCloudApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.utils.SPUtils;

import org.robolectric.Robolectric;

import standin.Store;

/** Steps the screen tests share: tapping as a user does, signing in as the app stores it, following the screen an activity started, reaching a list's rows. */
public class Steps {
    /** Taps a view as a user can: it fails unless the view is shown with a size and says what it is (text, hint, a child's text or a picture). */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " says nothing", says(view));
        view.performClick();
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static boolean says(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView)
            return !TextUtils.isEmpty(((TextView) view).getText()) || !TextUtils.isEmpty(((TextView) view).getHint());
        if (view instanceof ImageView) return ((ImageView) view).getDrawable() != null;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (says(((ViewGroup) view).getChildAt(i))) return true;
        return false;
    }

    /** The login state as UserModelImpl and the user-info refresh leave it, for a user of seed.json. */
    public static void signIn(Store store, String uid) {
        JsonObject user = store.user(uid).deepCopy();
        user.remove("password");
        SPUtils.put("juxiu_user", "islogin", true);
        SPUtils.put("juxiu_user", "uid", uid);
        SPUtils.put("juxiu_user", "userinfo", user.toString());
    }

    /** The intent of the screen the activity started next; fails if it started another or none. */
    public static Intent nextIntent(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** The screen the activity started next, of class screen, created and shown; fails if it started another or none. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return next(shadowOf(from).getNextStartedActivity(), screen);
    }

    /** The screen a started intent opens, created and shown; fails if the intent is for another screen or none. */
    public static <T extends Activity> T next(Intent started, Class<T> screen) {
        assertEquals(screen.getName(), started == null ? null : started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Scrolls a list to a row and gives it, once it is laid out (rows with their pictures loaded fill much of the screen). */
    public static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger drawn slowly from near the bottom of a list far past its top, then lifted: the list scrolls to its end. */
    public static void swipePastTheEnd(View list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x, y - i * 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 9000, MotionEvent.ACTION_UP, x, y - 20000, 0));
    }
}
