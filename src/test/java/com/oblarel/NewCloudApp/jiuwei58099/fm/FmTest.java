/*
 * Tests the FM audio screens against the test server and Robolectric's media player and service
 * shadows. The main test opens the discover tab, then the FM list, then the player. The player
 * starts and binds AudioPlayerService, and the test passes it the service's binder by hand. The
 * test then pauses, plays, seeks, collects and rewards, opens the article, and drives the
 * notification's broadcasts to go to the next programme, pause, play and close. Other tests cover
 * a service destroyed before anything has prepared, an article screen with no programme, and the
 * list loading a second page when scrolled past its end.
 */
package com.oblarel.NewCloudApp.jiuwei58099.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.fm.show.FMArticleActivity;
import com.oblarel.NewCloudApp.jiuwei58099.fm.show.FMPlayerActivity;
import com.oblarel.NewCloudApp.jiuwei58099.pay.ConfirmCreatePayActivity;
import com.oblarel.NewCloudApp.service.AudioPlayerService;
import com.oblarel.NewCloudApp.utils.SPUtils;

import java.time.Duration;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FmTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void listPlayPauseSeekCollectRewardAndArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signs user 1002 in by writing the login flag, uid and user JSON straight into shared
        // preferences.
        SPUtils.put("juxiu_user", "islogin", true);
        SPUtils.put("juxiu_user", "uid", "1002");
        SPUtils.put("juxiu_user", "userinfo", server.store.user("1002").toString());
        // The host's MediaPlayer knows the stream the cache stand-in hands it: a minute of audio.
        for (String fm : new String[]{"501", "502"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://app.example/audio/" + fm + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // Clears activities started during setup, so the next started intent read below is the one
        // the FM icon starts.
        shadowOf(app).clearNextStartedActivities();
        Steps.tap(main, R.id.bottom_rb_found);
        Wait.until(() -> main.findViewById(R.id.fragment_discover_iv_fm) != null);
        Steps.tap(main, R.id.fragment_discover_iv_fm);
        Intent toList = shadowOf(main).getNextStartedActivity();
        assertEquals("-1", toList.getStringExtra("forumId"));
        // Robolectric does not start activities from intents, so each next screen is built by hand
        // from the intent that was recorded.
        FMListActivity list = Robolectric.buildActivity(FMListActivity.class, toList).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.id_recyclerview);
        // Waits for all three rows and for at least one child to be laid out, because
        // getChildAt(0) is read and tapped next.
        Wait.until(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0);
        assertEquals("主播 | 冬日电台", ((TextView) rows.getChildAt(0).findViewById(R.id.id_tv_title)).getText().toString());

        // The player starts the service and binds to it; the host hands it the service's binder.
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // When the player binds to AudioPlayerService, it gets this instance's binder, so the test
        // and the player control the same service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                service.onBind(new Intent(app, AudioPlayerService.class)));
        Steps.tap(rows.getChildAt(0));
        Intent toPlayer = shadowOf(list).getNextStartedActivity();
        FMPlayerActivity player = Robolectric.buildActivity(FMPlayerActivity.class, toPlayer).setup().get();
        assertEquals(AudioPlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Wait.until(() -> service.isPlaying() && "0".equals(text(player, R.id.collect_num)));
        assertEquals("冬日电台", text(player, R.id.id_tv_title));
        assertEquals("501", service.getFmId());
        assertEquals(60000, ((SeekBar) player.findViewById(R.id.id_seekbar)).getMax());
        // Waits for the one notification that playback posts; the broadcasts sent later through
        // tap come from it.
        Wait.until(() -> ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications().length == 1);

        // pause, then play again
        Steps.tap(player, R.id.id_img_playorpause);
        assertFalse(service.isPlaying());
        // After the pause, the button shows the play icon, checked by the drawable's resource id.
        assertEquals(R.drawable.icon_play_fm, shadowOf(((ImageView) player.findViewById(R.id.id_img_playorpause)).getDrawable()).getCreatedFromResId());
        Steps.tap(player, R.id.id_img_playorpause);
        assertTrue(service.isPlaying());

        // Back on the main screen, bound to the playing service, only moves the app to the back
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AudioPlayerService.class);
        // getRunningServices now lists AudioPlayerService, and main goes through pause and resume
        // after that so it runs again with this list.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        home.pause().resume();
        Wait.until(() -> true);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());

        // drag the seek bar to its middle
        SeekBar seek = (SeekBar) player.findViewById(R.id.id_seekbar);
        touch(seek, MotionEvent.ACTION_DOWN);
        touch(seek, MotionEvent.ACTION_MOVE);
        touch(seek, MotionEvent.ACTION_UP);
        // A drag to the middle of a 60000 ms track should land at 30000 ms, within 3000 ms either
        // way.
        assertTrue(Math.abs(service.getPlayingTime() - 30000) < 3000);

        // collect: the server keeps it and the count shows it
        Steps.tap(player, R.id.id_img_collect_fm);
        Wait.until(() -> "1".equals(text(player, R.id.collect_num)));
        assertTrue(server.store.find("fmFavorites", "uid", "1002").get("fmId").getAsString().equals("501"));

        // reward: the popup's amount goes to the order screen
        Steps.tap(player, R.id.fmplay_layout_reward);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        String offer = ((TextView) popup.getContentView().findViewById(R.id.detail_reward_tv_content)).getText().toString();
        Steps.tap(popup.getContentView().findViewById(R.id.detail_reward_tv_confirm));
        // Starting the order screen waits on the server, so the test polls until an intent has
        // been recorded.
        Wait.until(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(player).getNextStartedActivity();
        assertEquals(ConfirmCreatePayActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals("FM_REWARD", toPay.getStringExtra("type"));
        OrderClient order = (OrderClient) toPay.getSerializableExtra("orderClient");
        assertEquals("501", order.getGoodsNo());
        // The amount shown in the popup's text must match the order's total amount.
        assertEquals("这" + order.getTotalAmout() + "元当做小费打赏给你了", offer);

        // the article behind the programme
        Steps.tap(player, R.id.id_layout_article_fm);
        FMArticleActivity article = Robolectric.buildActivity(FMArticleActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) article.findViewById(R.id.id_webview_fm_article)).getLastLoadedUrl();
        // The article URL carries programme 501 and uid 1002, then other query parameters, of
        // which the test only requires that timestamp is present.
        assertTrue(url, url.startsWith("https://app.fmarticle.example/fm/audioArticle/501?uid=1002&"));
        assertNotNull(url, Uri.parse(url).getQueryParameter("timestamp"));

        // the notification's buttons: next, pause, play, close
        tap(app, 330);
        // Broadcast 330 moves on to programme 502 and the player's title follows; 331 toggles
        // pause and play; 328 finishes the player and stops playback.
        Wait.until(() -> "502".equals(service.getFmId()) && service.isPlaying() && "晨间新闻".equals(text(player, R.id.id_tv_title)));
        tap(app, 331);
        assertFalse(service.isPlaying());
        tap(app, 331);
        assertTrue(service.isPlaying());
        tap(app, 328);
        assertTrue(player.isFinishing());
        assertFalse(service.isPlaying());
    }

    @Test
    public void nothingToPlayOrRead() {
        // the service ends before any programme has prepared
        Robolectric.buildService(AudioPlayerService.class).create().destroy();
        // the article screen opened without a programme shows the error page
        FMArticleActivity article = Robolectric.buildActivity(FMArticleActivity.class).setup().get();
        // With no programme in the intent, the article screen loads the error page from assets.
        assertEquals("file:///android_asset/error1.html",
                shadowOf((WebView) article.findViewById(R.id.id_webview_fm_article)).getLastLoadedUrl());
    }

    @Test
    public void theListLoadsItsNextPageWhenSwipedPastItsEnd() throws Exception {
        for (int i = 0; i < 15; i++) {
            // Each copy is a deep copy of programme 501 with only fmId changed, so the 15 added
            // rows share no object with the original.
            JsonObject fm = server.store.find("fms", "fmId", "501").deepCopy();
            fm.addProperty("fmId", String.valueOf(510 + i));
            server.store.list("fms").add(fm);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.tap(main, R.id.bottom_rb_found);
        Wait.until(() -> main.findViewById(R.id.fragment_discover_iv_fm) != null);
        Steps.tap(main, R.id.fragment_discover_iv_fm);
        FMListActivity list = Robolectric.buildActivity(FMListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.id_recyclerview);
        // With these 15 extra rows the first load shows 16 adapter items, and after the swipe the
        // count is expected to reach 18.
        Wait.until(() -> rows.getAdapter().getItemCount() == 16);
        Steps.swipePastTheEnd(rows);
        // Advances the main looper's clock by one second so that the page load triggered by the
        // swipe, possibly delayed, can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(() -> rows.getAdapter().getItemCount() == 18);
    }

    /** Taps a button of the player's notification (the service's broadcast action). */
    static void tap(Application app, int action) throws Exception {
        // FLAG_NO_CREATE returns null when the service never created a broadcast with this request
        // code and this action, so send() fails and the test stops if the notification button is
        // missing.
        PendingIntent.getBroadcast(app, action, new Intent(String.valueOf(action)).setPackage(app.getPackageName()),
                PendingIntent.FLAG_NO_CREATE).send();
        Wait.until(() -> true);
    }

    static String text(android.app.Activity a, int id) {
        // Reads a TextView's current text as a string.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void touch(SeekBar seek, int action) {
        long t = SystemClock.uptimeMillis();
        // DOWN lands at a quarter of the width, and MOVE and UP land in the middle of the track
        // inside the padding; for width 200 with padding 10 on each side, that is 50 and then 10 +
        // 180/2 = 100.
        float x = action == MotionEvent.ACTION_DOWN ? seek.getWidth() / 4f : seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) / 2f;
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, seek.getHeight() / 2f, 0));
        // Runs the events queued by the touch and moves the clock on, so each event gets a later
        // uptime than the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
