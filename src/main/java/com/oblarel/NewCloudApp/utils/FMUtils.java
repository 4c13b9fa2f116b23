/*
 * Plays one audio record at a time through a single shared MediaPlayer, streaming it through an
 * HttpProxyCacheServer proxy URL. The player and proxy are static and the object is a lazily
 * created singleton, so every caller shares one playback state. init swaps in a new item, claims
 * audio focus, prepares and starts playback. The focus callback and the MediaPlayer callbacks then
 * report through the MediaListener given at creation, while pause, resume, seekTo and the getters
 * act on whatever player init left behind.
 */
package com.oblarel.NewCloudApp.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.TextUtils;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.javabean.ArticalInfo;
import com.oblarel.NewCloudApp.javabean.FM;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FMUtils implements OnCompletionListener,
        OnErrorListener, OnPreparedListener {
    private Context mContext;
    private MediaListener mMediaListener;

    private FM mFm;
    /**
     * Null before the first init, after a failed prepare, or when audio focus was refused.
     */
    private static MediaPlayer mMediaPlayer;
    private static HttpProxyCacheServer mProxy;
    private String mUri = "";
    private static String mProxyUrl;
    private static boolean isClosed = true;
    private AudioManager mAm;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private final MyCacheListener mCacheListener = new MyCacheListener();
    OnAudioFocusChangeListener afChangeListener = null;
    private int PLAYING_POSTION = 0;//保存播放声音条目的位置
    /**
     * Read by the focus callback: regaining focus resumes playback only while this is -1, its
     * initial value; callers change it through setAudioFocusChange.
     */
    public int audioFocusChange = -1;

    private static FMUtils mInstance = null;

    private FMUtils(FM fm, Context context, MediaListener c, OnBufferingUpdateListener mlistener) {
        mFm = fm;
        mContext = context;
        mMediaListener = c;
        this.mOnBufferingUpdateListener = mlistener;
        mAm = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Transient loss pauses only a playing player, while permanent loss always notifies the
        // listener and pauses; pause does nothing when no player exists.
        afChangeListener = new OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    // Pause playback
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaListener.lostFocus();
                        pause();
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    // Resume playback
                    if (audioFocusChange == -1) {
                        mMediaListener.getFocus();
                        resume();
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    mMediaListener.lostFocus();
                    pause();
                }
            }
        };
        if (mFm != null) {
            mUri = mFm.getRecordUrl();
        }
    }

    /**
     * Double-checked lazy creation. Only the first call's arguments are used: later calls return
     * the same instance and ignore fm, context and listeners, so the first caller's MediaListener
     * receives all callbacks.
     */
    public static FMUtils getInstance(FM fm, Context context, MediaListener c, OnBufferingUpdateListener mlistener) {
        if (mInstance == null) {
            synchronized (FMUtils.class) {
                if (mInstance == null) {
                    mInstance = new FMUtils(fm, context, c, mlistener);
                }
            }
        }
        return mInstance;
    }


    /**
     * 判断fm条目是否异常，异常或者不存在则不处理
     * @param datas
     * @param position
     * @return true/false ,true表示可以处理，false则不处理
     */
    public static boolean checkFmItemAvail(List datas,int position){
        // Items that are not FM are cast to ArticalInfo and converted, so the list must hold only
        // these two types; an item passes when the resulting bean has a non-empty record URL.
        if (Utils.isLegalPosi(position,datas)){
            if (datas != null && datas.size() > 0) {
                FM fmItemBean = new FM();
                if (datas.get(position) instanceof FM) {
                    fmItemBean = (FM) datas.get(position);
                } else {
                    fmItemBean = fmItemBean.transFormBean((ArticalInfo) datas.get(position));
                }
                if (fmItemBean != null && TextUtils.isEmpty(fmItemBean.getRecordUrl())==false) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Replaces the current player with a new one for fm, or for the last item when fm is null. The
     * steps run in a fixed order: the offline check, then stopping and releasing the old player,
     * then focus, proxy and prepare. prepare() is synchronous, so init blocks the calling thread
     * until the stream is ready or fails.
     */
    public synchronized void init(FM fm) {
        if (fm != null) {
            mFm = fm;
            mUri = mFm.getRecordUrl();
        }

        // isCached asks the proxy left by the previous init, since mProxy is cleared only below;
        // before any init it reports false, so offline with nothing played yet the call returns
        // without touching the current player.
        if (Utils.isLinkNet() == false && isCached(mUri) == false) {
            return;
        }
        stop();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        mProxy = null;
        // If focus is refused, the old player is already released and mMediaPlayer stays null, so
        // the other controls return false until a later init succeeds.
        if (requestFocus()) {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            mProxy = getProxy();
            mProxyUrl = mProxy.getProxyUrl(mUri);
            // Unregistering first keeps the single cache listener from being registered twice
            // across repeated inits.
            mProxy.unregisterCacheListener(mCacheListener);
            mProxy.registerCacheListener(mCacheListener, mUri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 设置监听事件
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            //设置缓冲进度监听
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            try {
                mMediaPlayer.setDataSource(mProxyUrl);//播放代理地址
                mMediaPlayer.prepare();
            } catch (IOException e) {
                // After a failed prepare the player is released and cleared, and no MediaListener
                // callback is made.
                e.printStackTrace();
                mMediaPlayer.release();
                mMediaPlayer = null;
                return;
            }
            // 启动
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        }
    }

    /**
     * Requests focus again before starting, unlike start, which plays without requesting focus.
     */
    public boolean resume() {
        if (requestFocus()) {
            if (mMediaPlayer == null)
                return false;
            mMediaPlayer.start();
            return true;
        }
        return false;
    }

    public boolean start() {
        if (mMediaPlayer == null)
            return false;
        mMediaPlayer.start();
        return true;
    }

    public void play() {

    }

    public boolean pause() {
        if (mMediaPlayer == null)
            return false;
        mMediaPlayer.pause();
        return true;
    }

    public boolean stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            return true;
        }
        return false;
    }

    public boolean seekTo(int s) {
        if (mMediaPlayer == null)
            return false;
        mMediaPlayer.seekTo(s);
        return true;
    }

    public void next() {

    }

    public void last() {

    }

    public boolean isPlaying() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            return true;
        }
        return false;
    }

    /**
     * Duration and position are in milliseconds, 0 when there is no player.
     */
    public int getNumTime() {
        return mMediaPlayer == null ? 0 : mMediaPlayer
                .getDuration();
    }

    public int getPlayingTime() {
        return mMediaPlayer == null ? 0 : mMediaPlayer
                .getCurrentPosition();
    }

    public interface MediaListener {

        void getFocus();

        void lostFocus();

        void error();

        void hasPrepared();

        void hasCompletion();

    }

    private class MyCacheListener implements CacheListener {

        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        }

    }

    public boolean isCached(String url) {
        return mProxy == null ? false : mProxy.isCached(url);
    }

    /**
     * True only when the system grants full focus on the music stream; afChangeListener then
     * receives the later focus changes.
     */
    private boolean requestFocus() {
        int result = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private HttpProxyCacheServer getProxy() {
        return MyApplication.getRequestManager(mContext);
    }

    /**
     * Only stores the list position of the playing item for callers; playback never reads it.
     */
    public void setPosition(int position) {
        PLAYING_POSTION = position;
    }

    public int getPosition() {
        return PLAYING_POSTION;
    }

    public void setIsClose(boolean isClose) {
        isClosed = isClose;
    }

    public boolean getIsClosed() {
        return isClosed;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mMediaListener.hasCompletion();
    }

    /**
     * The completion listener is attached only here, so completion is reported only for a player
     * that reached onPrepared.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.setOnCompletionListener(this);
        mMediaListener.hasPrepared();
    }

    /**
     * Returning false lets MediaPlayer go on to call its completion listener, so the listener may
     * see error followed by hasCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mMediaListener.error();
        return false;
    }

    public int getAudioFocusChange() {
        return audioFocusChange;
    }

    public void setAudioFocusChange(int audioFocusChange) {
        this.audioFocusChange = audioFocusChange;
    }


}
