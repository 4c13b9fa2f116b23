/*
 * Plays one audio file at a time through a single static MediaPlayer shared by all callers. play
 * creates the player on first use or resets the existing one, then prepares synchronously and
 * starts. release frees the player, so the next play builds a new one. pause and resume toggle
 * playback through the isPaused flag.
 */
package com.rensarel.billlibary.recorderbutton.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * @Description: 音频播放管理
 */

public class MediaPlayManager {

    //TAG
    private static final String TAG="MediaPlayManager---";
    //变量区
    private static MediaPlayer mediaPlayer;
    private static boolean isPaused;

    /**
     * <p>
     * 播放音频
     * </p>
     *
     * @param filePath
     * @param onCompletionListener
     */
    public static void play(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        // AudioRecorderButton2 catches this exception and returns to idle.
        if (filePath == null) {
            Log.e(TAG,"录制出错，请重试");
            throw new NullPointerException("文件路径错误，请重试");
        }
        // On later calls reset returns the existing player to its idle state, which setDataSource
        // requires.
        if (mediaPlayer == null) {
            //生成对象
            mediaPlayer = new MediaPlayer();
            // Returning false from onError makes MediaPlayer also call the completion listener, so
            // the button still gets its stop message after an error.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mediaPlayer.reset();
                    return false;
                }
            });
        } else {
            //重置状态机
            mediaPlayer.reset();
        }
        //1、绑定指定的音乐文件
        //2、准备就绪，开启播放模式
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            //绑定对应的数据源，也可以绑定文件资源目录
            mediaPlayer.setDataSource(filePath);
            // prepare blocks the calling thread until the file is ready to play.
            mediaPlayer.prepare();
            //开启播放
            mediaPlayer.start();
        } catch (IOException e) {
            // The caller is not told, so the button stays in its playing state until tapped.
            e.printStackTrace();
        }
    }


    /**
     * <p>
     * 暂停操作
     * </p>
     */
    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPaused = true;
        }
    }


    /**
     * <p>
     * 恢复播放
     * </p>
     */
    public static void resume() {
        // Acts only after pause has set isPaused.
        if (mediaPlayer != null && isPaused) {
            mediaPlayer.start();
            isPaused = false;
        }
    }

    /**
     * <p>
     * 释放播放器资源
     * </p>
     */
    public static void release() {
        // Nulling the field makes the next play construct and configure a new player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


}
