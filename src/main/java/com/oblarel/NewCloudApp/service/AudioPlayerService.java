/*
 * Runs FM audio playback as a bound service: a client gets the instance through PlayerBinder and
 * calls startPlayback, which hands the track, list, position and progress callback to an FMUtils
 * player. FMUtils reports back through the MediaListener methods, and hasPrepared builds the
 * ongoing notification, whose buttons send token-stamped broadcasts to controlReceiver. Track
 * changes go through EventBus: playNext and playPrevious post an event of type 389 that this same
 * service receives in onMessageEvent, which then starts or resumes playback. Many methods
 * dereference player and callback, so startPlayback must run before any control or event arrives.
 */
package com.oblarel.NewCloudApp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.RemoteViews;

import com.oblarel.NewCloudApp.callback.IntPairListener;
import com.oblarel.NewCloudApp.javabean.ArticalInfo;
import com.oblarel.NewCloudApp.javabean.Event;
import com.oblarel.NewCloudApp.javabean.FM;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.fm.show.FMPlayerActivity;
import com.oblarel.NewCloudApp.utils.FMUtils;
import com.oblarel.NewCloudApp.utils.ImageLoaderUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 音频播放的Service
 */
public class AudioPlayerService extends Service implements FMUtils.MediaListener {
    private static String TAG = "AudioPlayerService---";

    private FM fm;
    private IntPairListener callback;
    /**
     * Index into fmList of the current track; startPlayback, event 386, playNext and playPrevious
     * update it together with the player's copy.
     */
    private int position;
    private List<Serializable> fmList = new ArrayList<Serializable>();
    private PlayerBinder binder = new PlayerBinder();
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;
    private Notification notification;
    private int progress = 0;
    public FMUtils player;
    private int notifyId = Integer.valueOf(Utils.getOrderNo().substring(0, 5));
    private int duration;
    private static final int NOTIFY_ID = 1;
    private static final String EXTRA_CONTROL_TOKEN = "controlToken";
    /**
     * Random per service instance; newControlIntent stamps it on every control intent and
     * controlReceiver drops any broadcast that lacks it.
     */
    private final String controlToken = UUID.randomUUID().toString();


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        registerControlReceivers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Called from hasPrepared, it creates remoteViews and notificationManager, which
     * updateNotification and the close action rely on. It maps each view to one code used as both
     * request code and action: 325 the image view, 331 play/pause, 328 close, 329 previous, 330
     * next.
     */
    private void initNotification() {
        notificationBuilder = new Notification.Builder(this);
        notification = notificationBuilder
                .setContentTitle("音乐播放器")
                .setContentText("音乐播放器")
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //常驻通知栏，不可被清除
        notification.flags = Notification.FLAG_NO_CLEAR;

        remoteViews = new RemoteViews(getPackageName(), R.layout.notice_musiccontrol1);
        remoteViews.setImageViewResource(R.id.id_btn_playorpause, R.drawable.icon_btn_stop_notion);

        Intent viewIntent = newControlIntent(325);
        PendingIntent pi_view = PendingIntent.getBroadcast(this, 325, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.id_notion, pi_view);

        Intent stopIntent = newControlIntent(331);
        PendingIntent pi_stop = PendingIntent.getBroadcast(this, 331, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.id_btn_playorpause, pi_stop);

        Intent closeIntent = newControlIntent(328);
        PendingIntent pi_close = PendingIntent.getBroadcast(this, 328, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.id_btn_close, pi_close);

        Intent lastIntent = newControlIntent(329);
        PendingIntent pi_last = PendingIntent.getBroadcast(this, 329, lastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.id_btn_last, pi_last);

        Intent nextIntent = newControlIntent(330);
        PendingIntent pi_next = PendingIntent.getBroadcast(this, 330, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.id_btn_next, pi_next);

        remoteViews.setTextViewText(R.id.id_text_content, fm.getSubject());
        // A one-element array lets the anonymous Handler store the bitmap, since a captured local
        // must be effectively final.
        final Bitmap[] bitmap = {null};

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                bitmap[0] = (Bitmap) msg.obj;
                remoteViews.setImageViewBitmap(R.id.id_notion,
                        bitmap[0]);

                notification.bigContentView = remoteViews;

                // The notification is first posted here, once the image loader delivers the
                // bitmap; before that only updateNotification can post it.
                notificationManager.notify(notifyId, notification);
            }
        };
        ImageLoaderUtils.getInstance().getImageBitmapForUrl(fm.getImgUrl(), handler);


    }

    /**
     * The action is the numeric code as a string, so 331 becomes action "331", matching the
     * filters in registerControlReceivers.
     */
    private Intent newControlIntent(int action) {
        Intent intent = new Intent();
        intent.setAction(String.valueOf(action));
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_CONTROL_TOKEN, controlToken);
        return intent;
    }

    /**
     * One filter per action code, and all five route to the same controlReceiver.
     */
    private void registerControlReceivers() {

        IntentFilter playerFilter = new IntentFilter();
        playerFilter.addAction(String.valueOf(325));
        registerReceiver(controlReceiver, playerFilter);

        IntentFilter stopFilter = new IntentFilter();
        stopFilter.addAction(String.valueOf(331));
        registerReceiver(controlReceiver, stopFilter);

        IntentFilter closeFileter = new IntentFilter();
        closeFileter.addAction(String.valueOf(328));
        registerReceiver(controlReceiver, closeFileter);

        IntentFilter lastFileter = new IntentFilter();
        lastFileter.addAction(String.valueOf(329));
        registerReceiver(controlReceiver, lastFileter);

        IntentFilter nextFileter = new IntentFilter();
        nextFileter.addAction(String.valueOf(330));
        registerReceiver(controlReceiver, nextFileter);
    }


    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!controlToken.equals(intent.getStringExtra(EXTRA_CONTROL_TOKEN))) {
                return;
            }
            String action = intent.getAction();
            // 325 opens FMPlayerActivity with the current list and position; NEW_TASK is required
            // because the activity is started from a service context.
            if (action.equals(String.valueOf(325))) {
                //处理视图事件
                Intent viewIntent = new Intent(AudioPlayerService.this, FMPlayerActivity.class);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                viewIntent.putExtra("fmList", (Serializable) fmList);
                viewIntent.putExtra("position", position);
                startActivity(viewIntent);
                collapseStatusBar();
            } else if (action.equals(String.valueOf(331))) {
                //处理暂停和播放事件
                if (player.isPlaying()) {
                    pausePlay();
                } else {
                    resumePlay();
                }
                // Refreshes after toggling so the button icon matches the new state.
                updateNotification();
            } else if (action.equals(String.valueOf(328))) {
                //处理关闭notification事件
                notificationManager.cancelAll();
                callback.onIndexChanged(0, 375);
                // Marking the player closed turns later pausePlay and resumePlay calls into no-ops
                // until hasPrepared clears the flag.
                player.setIsClose(true);
                Log.e(TAG, "关闭了播放音乐");
                EventBus.getDefault().post(new Event(387, null));
            } else if (action.equals(String.valueOf(329))) {
                //上一首
                playPrevious();
            } else if (action.equals(String.valueOf(330))) {
                //下一首
                playNext();
            }

        }
    };

    /**
     * Does nothing before the first hasPrepared, since remoteViews is set only in
     * initNotification; otherwise it picks the icon by player state and reposts under notifyId.
     */
    public void updateNotification() {
        if (remoteViews != null) {
            if (player.isPlaying()) {
                remoteViews.setImageViewResource(R.id.id_btn_playorpause, R.drawable.icon_btn_stop_notion);
            } else {
                remoteViews.setImageViewResource(R.id.id_btn_playorpause, R.drawable.icon_btn_play_notion);
            }
            notification.bigContentView = remoteViews;
            notificationManager.notify(notifyId, notification);
        }
    }

    private void collapseStatusBar() {
        try {
            Object statusBarManager = getSystemService("statusbar");
            Method collapse;
            // API 16 and earlier expose collapse, later versions collapsePanels; any reflection
            // failure is printed and ignored.
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class PlayThread extends Thread {
        @Override
        public void run() {
            // Plays whatever the fm field holds when the thread runs.
            playFm(fm);
        }
    }

    public class PlayerBinder extends Binder {

        /**
         * 返回当前服务的实例
         */
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }

        /**
         * 开始播放
         */
        public void startPlayback(final int position, FM fm, List<Serializable> fmList, IntPairListener callback, MediaPlayer.OnBufferingUpdateListener listener) {
            player = FMUtils.getInstance(fm, getService(), AudioPlayerService.this, listener);
            AudioPlayerService.this.position = position;
            player.setPosition(AudioPlayerService.this.position);
            AudioPlayerService.this.callback = callback;
            AudioPlayerService.this.fmList = fmList;
            // A request for the track already loaded (same fmId) only resumes through playCurrent;
            // a different track replaces fm and reinitializes the player through playFm.
            if (AudioPlayerService.this.fm != null && AudioPlayerService.this.fm.getFmId().equals(fm.getFmId())) {
                playCurrent();
            } else {
                AudioPlayerService.this.fm = fm;
                playFm(AudioPlayerService.this.fm);
            }
        }

        /**
         * 判断音频是否缓存
         *
         * @param audioId
         * @return {@code true} 表示已经缓存，{@code false} 表示还没缓存
         */
        public boolean isCached(String audioId) {
            return player.isCached(audioId);
        }
    }


    public String getFmId() {
        return fm.getFmId();
    }

    public List<Serializable> getFmList() {
        return fmList;
    }

    /**
     * Reads the player's position, not the position field.
     */
    public int getPosition() {
        return player.getPosition();
    }

    /**
     * Updates only the player's copy; the field used by playNext, playPrevious and the 325 action
     * keeps its old value.
     */
    public void setPosition(int position) {
        player.setPosition(position);
    }

    @Subscribe
    public void onMessageEvent(Event event) {
        if (event.type == 386) {
            // The message may be any object whose string form parses as an int, e.g. 2 or "2";
            // anything else makes parseInt throw.
            position = Integer.parseInt(String.valueOf(event.message));
            player.setPosition(position);
        }
        if (event.type == 388) {
            fmList = (List<Serializable>) event.message;
        }
        // Accepts an FM directly or converts an ArticalInfo; a different fmId pauses and
        // reinitializes playback, the same one resumes it.
        if (event.type == 389) {
            FM tempfm = new FM();
            if (event.message instanceof FM) {
                tempfm = (FM) event.message;
            } else if (event.message instanceof ArticalInfo) {
                tempfm = tempfm.transFormBean((ArticalInfo) event.message);
            }
            if (!tempfm.getFmId().equals(fm.getFmId()) || fm == null) {
                fm = tempfm;
                pausePlay();
                playFm(fm);
            } else {
                playCurrent();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is set only once a track has prepared.
        if (notificationManager != null) notificationManager.cancel(notifyId);
        // Unregistering stops posted events from reaching the destroyed service.
        if (EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .unregister(this);
        }
        System.gc();
    }

    /**
     * 恢复继续播放
     */
    public void resumePlay() {
        // Resumes only when the player is not closed; listeners get 373 and the icon refreshes
        // only if resume() reports success.
        if (!player.getIsClosed()) {
            if (player != null && player.resume()) {
                callback.onIndexChanged(0, 373);
                updateNotification();
            }
        }
    }

    /**
     * 开始播放音频
     *
     * @param fm 做展示用的FM
     */
    public void playFm(FM fm) {
        // The event carries the field's id; every shown caller assigns the field before calling,
        // so it matches the argument.
        EventBus.getDefault().post(new Event(385, this.fm.getFmId()));
        player.init(fm);
        if (!player.isPlaying()) {
            player.start();
        }
        Message msg = new Message();
        msg.what = 1;
        callback.onIndexChanged(0, 373);
        updateNotification();
    }

    /**
     * 开始播放当前音频
     */
    public void playCurrent() {
        EventBus.getDefault().post(new Event(385, this.fm.getFmId()));
        if (!player.isPlaying()) {
            player.start();
        }
        // Re-sends duration (374), elapsed time (372) and then 373; duration is the value saved by
        // the last hasPrepared, 0 before any.
        callback.onIndexChanged(duration, 374);
        callback.onIndexChanged(getPlayingTime(), 372);
        callback.onIndexChanged(0, 373);
        updateNotification();

    }


    /**
     * 暂停播放
     */
    public void pausePlay() {
        // A closed player is only logged; listeners and the notification change only when pause()
        // returns true.
        if (player.getIsClosed()) {
            Log.e(TAG, "不能暂停");
        } else {
            if (player.pause()) {
                callback.onIndexChanged(0, 373);
                updateNotification();
            }
        }
    }

    /**
     * 定位播放进度
     *
     * @param progress 进度值
     */
    public void seekTo(int progress) {
        player.seekTo(progress);
        this.progress = progress;
    }

    /**
     * 播放下一个电台
     */
    public void playNext() {
        // Wraps to the start: with three tracks, position 2 becomes 3 and then 0. The posted 389
        // event comes back to onMessageEvent, which plays the item; an empty list makes get throw.
        position++;

        if (position > fmList.size() - 1) {
            position = 0;
        }

        EventBus.getDefault().post(new Event(389, fmList.get(position)));
        player.setPosition(position);
    }

    /**
     * 播放上一个电台
     */
    public void playPrevious() {
        position--;
        // Stops at the first track instead of wrapping: position 0 becomes -1, is reset to 0, and
        // the first item is posted again.
        if (position < 0) {
            position = 0;
        }
        EventBus.getDefault().post(new Event(389, fmList.get(position)));
        player.setPosition(position);
    }

    /**
     * 判断是否正在播放
     */
    public boolean isPlaying() {
        // This and the next two queries tolerate a missing player, returning false, 0 and false.
        return player != null && player.isPlaying();
    }

    /**
     * 获取当前播放时间
     */
    public int getPlayingTime() {
        if (player != null) {
            return player.getPlayingTime();
        } else {
            return 0;
        }
    }

    /**
     * 是否关闭
     */
    public boolean isClosed() {
        if (player == null) {
            return false;
        } else {
            return player.getIsClosed();
        }
    }


    @Override
    public void hasCompletion() {
        // A finished track advances with the same wrap-around as the next button.
        playNext();
    }

    /**
     * The order matters. The closed flag is set before the notification is built, and duration is
     * read only after prepare. The control receivers are registered once, in onCreate.
     */
    @Override
    public void hasPrepared() {
        player.setIsClose(false);
        progress = 0;
        // Builds the notification from the newly prepared fm, so its text and image follow the
        // current track.
        initNotification();
        player.start();

        duration = player.getNumTime();
        callback.onIndexChanged(duration, 374);
    }

    @Override
    public void error() {

    }

    @Override
    public void lostFocus() {
        // Focus loss pauses and regaining focus resumes, both subject to the closed flag.
        pausePlay();
    }

    @Override
    public void getFocus() {
        resumePlay();
    }
}
