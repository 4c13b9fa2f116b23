package com.oblarel.NewCloudApp.jiuwei58099.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The steps the account tests share: the app's start, the my tab, typing, following a started screen. */
public class AccountFlow {
    /** Starts the app on the my tab. */
    public static ActivityController<MainActivity> myTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Steps.tap(main.get(), R.id.bottom_rb_mine);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The my tab's avatar opens the sign-in screen (signed out). */
    public static LoginActivity openLogin(MainActivity main) {
        Steps.tap(main, R.id.id_draweeView_head);
        return Steps.next(main, LoginActivity.class);
    }

    /** Waits (running the delayed steps the screens post) until from starts a screen of class type. */
    public static <T extends Activity> T awaitNext(Activity from, Class<T> type) throws Exception {
        Intent[] seen = new Intent[1];
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (seen[0] = shadowOf(from).getNextStartedActivity()) != null;
        });
        return Steps.next(seen[0], type);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        Steps.tap(a, id);
    }

    public static void signIn(LoginActivity login, String name, String password) {
        type(login, R.id.login_et_username, name);
        type(login, R.id.login_et_password, password);
        click(login, R.id.login_bt_login);
    }
}
