package com.oblarel.NewCloudApp.jiuwei58099.index;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.jiuwei58099.JsBridge;
import com.oblarel.NewCloudApp.utils.SSLContextUtils;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/** Small steps the job tests share: let time pass, reach a list row, follow a started screen. */
public class Ui {
    /** Runs the main looper with the clock moving on, so that delayed posts and layout passes happen. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The row at a position, scrolled into view and laid out. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        list.measure(list.getWidth() | View.MeasureSpec.EXACTLY, list.getHeight() | View.MeasureSpec.EXACTLY);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Whether some row of the list shows this text. */
    public static boolean shows(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (shows(row(list, i).itemView, text)) return true;
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** A finger drawn down (dy > 0) or up (dy < 0) across the middle of a view, then lifted. */
    public static void swipe(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f - dy / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /**
     * Pulls a list down to refresh it. The pull puts the layout in its refreshing state; on a device the
     * spinner's animation then calls the refresh listener when it ends, and as nothing draws here, this
     * calls it as that end does.
     */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        swipe(layout, 400);
        assertTrue(layout.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Plays the WebView's part in loading the page it was last asked for: fetches it from the server,
     * reports the load to the screen's WebViewClient, and gives the page's HTML.
     */
    public static String load(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c instanceof HttpsURLConnection) {
            ((HttpsURLConnection) c).setSSLSocketFactory(SSLContextUtils.getSSLContextWithout().getSocketFactory());
            ((HttpsURLConnection) c).setHostnameVerifier(SSLContextUtils.sHostnameVerifier);
        }
        String html;
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            html = in.useDelimiter("\\A").next();
        }
        if (shadowOf(web).getWebViewClient() != null) shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return html;
    }

    /** Taps the element of the page with this text (or alt text): hands its message to the page's bridge, as its onclick does. */
    public static void tap(WebView web, String html, String label) {
        Matcher m = Pattern.compile("(<[^>]*data-m='([^']*)'[^>]*>)([^<]*)").matcher(html);
        while (m.find()) {
            if (m.group(3).trim().equals(label) || m.group(1).contains("alt=\"" + label + "\"")) {
                String message = m.group(2).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
                ((JsBridge) shadowOf(web).getJavascriptInterface("androidForJavascript")).postMessage(message);
                return;
            }
        }
        throw new AssertionError("no " + label + " on the page");
    }

    /** The screen the activity started last (the permission prompts the app asks for are passed over). */
    public static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()))
            intent = shadowOf(from).getNextStartedActivity();
        return intent;
    }

    /** Opens the screen the activity started last (permission prompts passed over), after checking which one it is. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Steps.next(started(from), screen);
    }

    /** Waits for the activity to start this screen (an answer from the server may come first), then opens it. */
    public static <T extends Activity> T awaitNext(Activity from, Class<T> screen) throws Exception {
        Intent[] found = new Intent[1];
        Wait.until(() -> {
            Intent intent = started(from);
            if (intent != null && intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName()))
                found[0] = intent;
            return found[0] != null;
        });
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }
}
