/*
 * Robolectric tests of the push path: a Getui message is delivered to PushIntentService, which
 * posts a notification whose tap intent depends on the payload's operationType. deliver passes a
 * payload to the one service instance, created on first use and kept for later messages. push
 * sends a plain-text message first, then the JSON one, and checks that exactly one new
 * notification appeared with the JSON's title and body. The test then follows each notification's
 * intent to a page, a post and the home tab. It also sends a post without extParams, which still
 * yields a notification.
 */
package com.oblarel.NewCloudApp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.ShowPushActivity;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.index.HomeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Null until the first delivery. It then holds the one service instance, so later messages
     * reach a service that is already created, as a running service would.
     */
    private ServiceController<PushIntentService> service;

    /** The push server sends a pass-through message; Getui hands it to the app's intent service, which keeps running. */
    private void deliver(String payload) {
        PushManager.getInstance().deliver(app, payload, "task1", "msg1");
        // The delivery shows up as a started service. The assert checks that the message reached
        // PushIntentService rather than some other service.
        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), handed.getComponent().getClassName());
        if (service == null) service = Robolectric.buildService(PushIntentService.class, handed).create();
        service.withIntent(handed).startCommand(0, 1);
    }

    /** Getui's plain-text test message (no JSON, posting no notification), then the message; returns the one notification's intent. */
    private Intent push(String payload) throws Exception {
        // The snapshot is taken before either message is delivered, so notifications from earlier
        // pushes in the same test are left out of the count.
        List<Notification> before = shadowOf(notifications).getAllNotifications();
        deliver("收到一条透传测试消息");
        deliver(payload);
        Wait.until(() -> shadowOf(notifications).getAllNotifications().size() > before.size());
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        all.removeAll(before);
        // Exactly one new notification means the plain-text message posted none and the JSON
        // message posted one.
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals(new org.json.JSONObject(payload).getString("title"), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(new org.json.JSONObject(payload).getString("body"), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Auto-cancel makes the notification close itself when tapped.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Returns the intent inside the notification's PendingIntent, which is what a tap would
        // start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushMessageBuildsTheNotificationThatOpensItsScreen() throws Exception {
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = start.get();
        // MainActivity registered PushIntentService with Getui: a message from the push server is handed to it
        shadowOf(app).clearStartedServices();

        // a page: ShowPushActivity shows the URL
        Intent page = push("{\"title\":\"年会\",\"body\":\"年会报名开始\",\"operationType\":\"APP_OPEN_URL\",\"url\":\"http://app.example/page/ad?id=1\"}");
        assertEquals(ShowPushActivity.class.getName(), page.getComponent().getClassName());
        ShowPushActivity show = Robolectric.buildActivity(ShowPushActivity.class, page).setup().get();
        assertEquals("http://app.example/page/ad?id=1", shadowOf((WebView) show.findViewById(R.id.show_push_wb)).getLastLoadedUrl());

        // a post: DetailActivity gets the post from extParams and the push URL
        Intent post = push("{\"title\":\"新帖\",\"body\":\"江南早茶指南\",\"operationType\":\"APP_OPEN_POST\","
                + "\"url\":\"https://app.forum.example/post/postDetail/101\",\"extParams\":{\"tid\":\"101\",\"subject\":\"江南早茶指南\","
                + "\"shareDetailUrl\":\"https://app.forum.example/post/postShare/101\",\"favoriteFlag\":\"0\",\"replies\":\"1\"}}");
        assertEquals(DetailActivity.class.getName(), post.getComponent().getClassName());
        Artical artical = (Artical) post.getSerializableExtra("artical");
        assertEquals("101", artical.getTid());
        // The post id comes from extParams.tid, while the detail URL is the push's own url field,
        // not a field in extParams.
        assertEquals("https://app.forum.example/post/postDetail/101", artical.getPostHttpUrl());
        assertTrue(post.getBooleanExtra("recreate", false));
        // Setting up the detail screen from the notification's intent checks that the extras it
        // carries are enough to open it.
        Robolectric.buildActivity(DetailActivity.class, post).setup();

        // the home tab: MainActivity (singleTask) gets the intent while the user is on the my tab
        Steps.tap(main, R.id.bottom_rb_mine);
        // Lets the tab switch finish, so the home push starts from the my tab.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = push("{\"title\":\"早安\",\"body\":\"今日精选\",\"operationType\":\"APP_OPEN_INDEX\",\"url\":\"\"}");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // newIntent hands the notification's intent to the running MainActivity instead of
        // building a second one.
        start.newIntent(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) main.findViewById(R.id.bottom_rb_home)).isChecked());
        // Every fragment except HomeFragment must be hidden, so the push switched both the tab
        // button and the content shown.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            assertEquals(f instanceof HomeFragment, f.isVisible());

        // a post push without extParams still shows its notification, which then opens nothing
        List<Notification> before = shadowOf(notifications).getAllNotifications();
        deliver("{\"title\":\"新帖\",\"body\":\"江南早茶指南\",\"operationType\":\"APP_OPEN_POST\",\"url\":\"https://app.forum.example/post/postDetail/101\"}");
        // The test only waits for a new notification: the tap intent is not read, since this
        // payload has nothing to open.
        Wait.until(() -> shadowOf(notifications).getAllNotifications().size() > before.size());
    }
}
