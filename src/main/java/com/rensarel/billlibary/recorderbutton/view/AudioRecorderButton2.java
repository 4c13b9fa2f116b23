/*
 * Drives a tap button through idle, recording, recorded and playing states, recording with
 * AudioRecordManager and playing back with MediaPlayManager. Taps change state or post messages to
 * a Handler on the thread that created the view. Two worker threads only sleep and post
 * once-per-second tick and stop messages, so view and listener calls run on that Handler's thread.
 * Recording begins when the manager calls back onStart, which starts the tick thread. It ends on a
 * tap or after 15000 ms, and a recording under 1000 ms goes back to idle.
 */
package com.rensarel.billlibary.recorderbutton.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.rensarel.billlibary.recorderbutton.listener.RecorderActionListener;
import com.rensarel.billlibary.recorderbutton.listener.RecorderProgressListener;

/**
 * <p>
 * 智能录制按钮（相当于控制器）
 * </p>
 */
public class AudioRecorderButton2 extends AppCompatButton implements RecorderActionListener {

    //----------------------------------------------------变量区------------------------------------------------------
    static int instanceCount = 0;

    //TAG
    private final static String TAG = "AudioRecorderButton2---";
    //录制时的状态标识
    public static final int STATE_IDLE = 1;           //空闲状态（未录制）
    public static final int STATE_RECORDING = 2;      //录制状态
    public static final int STATE_RECORDED = 3;       //录制完成（停止录制）
    public static final int STATE_PLAYING = 4;        //播放状态

    /**
     * Codes passed to the listener's onStateChanged; 0x110 follows a recording shorter than one
     * second.
     */
    public static final int MSG_START_RECORDING = 0x110;    //录制时间过短时通知
    public static final int MSG_PLAY_FAILED = 0x111;        //播放失败时通知


    /**
     * Message codes for the Handler below; the first two share their values with the public codes
     * above.
     */
    private static final int MSG_START_RECORDING_HANDLER = 0x110;
    private static final int MSG_UPDATE_TIME = 0x111;
    private static final int MSG_STOP_RECORDING = 0x112;
    private static final int MSG_STOP_PLAYBACK = 0x113;

    //状态标识
    private int currentState = STATE_IDLE;
    //录制条的总时间设置
    private static final int MAX_RECORD_TIME = 15 * 1000;

    //-----------------------变量区------------------------
    private RecorderProgressListener listener;       //listener通信事件
    //录音组件
    private AudioRecordManager audioRecorder;
    //标识录音状态，正在录制还是正在播放
    private boolean isRecording = false;
    /**
     * Worker loops use these flags as their loop conditions, so clearing a flag ends its loop.
     */
    private boolean isPlaying = false;
    //显示时间
    private int displayTime = 0;
    //正在播放的时间进度
    private int playbackPosition = 0;
    //录制的时间进度
    private int recordingElapsed = 0;
    //录制的音频总时间
    private int recordedDuration = 0;

    //----------------------------------构造函数区--------------------------------------------


    public AudioRecorderButton2(Context context) {
        // The (Context, AttributeSet) constructor creates the recorder and sets up click handling.
        this(context, null);
    }

    public AudioRecorderButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every button shares the one AudioRecordManager, whose directory comes from the first
        // getInstance call. setListener replaces the listener, so the most recently built button
        // receives onStart.
        String recorderPath = Environment.getExternalStorageDirectory() + "/demo_recorder";
        audioRecorder = AudioRecordManager.getInstance(recorderPath);
        //添加监听到录制回调
        audioRecorder.setListener(this);

        //点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonClick();
            }
        });
    }

    public void setMessageChangeListener(RecorderProgressListener listener) {
        this.listener = listener;
    }

    //----------------------播放控制--------------------------------

    /**
     * <p>
     * 对按钮点击事件的处理
     * </p>
     */
    private void handleButtonClick() {
        // A tap in RECORDING or PLAYING posts a stop message instead of stopping inline, so every
        // stop transition runs in the Handler.
        switch (currentState) {
            // If startRecording fails, no onStart arrives and isRecording stays false. The next
            // tap then posts a stop with recordingElapsed at 0, which takes the under-one-second
            // path back to idle.
            case STATE_IDLE:
                //未录制时
                //1、更改按钮状态
                currentState = STATE_RECORDING;
                //2、开启录音
                audioRecorder.startRecording();
                break;
            case STATE_RECORDING:
                //正在录制过程中
                handler.sendEmptyMessage(MSG_STOP_RECORDING);
                break;
            case STATE_RECORDED:
                //播放结束时（录制结束）
                currentState = STATE_PLAYING;
                setBackgroundResource(R.drawable.state_play);
                isPlaying = true;
                try {
                    // play throws NullPointerException when there is no file path, for example
                    // after a discard. The catch returns to idle and reports MSG_UPDATE_TIME
                    // (0x111, the same value as MSG_PLAY_FAILED) to the listener.
                    MediaPlayManager.play(audioRecorder.getFilePath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            handler.sendEmptyMessage(MSG_STOP_PLAYBACK);
                        }
                    });
                } catch (NullPointerException e) {
                    reset();
                    if (listener != null) {
                        listener.onStateChanged(MSG_UPDATE_TIME);
                    }
                }

                // The tick thread counts playbackPosition up toward recordedDuration; the stop
                // itself comes from the player's completion callback or a tap.
                playbackThread = new Thread(playbackRunnable);
                playbackThread.start();
                break;
            case STATE_PLAYING:
                //正在播放过程中
                handler.sendEmptyMessage(MSG_STOP_PLAYBACK);
                break;
        }
    }

    //------------------------------录制播放控制区-----------------------------------------------------------

    public String getRecorderFilePath() {
        return audioRecorder != null ? audioRecorder.getFilePath() : null;
    }

    public String getRecorderFileName() {
        return audioRecorder != null ? audioRecorder.getFileName() : null;
    }

    public String getRecorderLength() {
        // recordingElapsed is 0 before any tick and after reset, so null means there is no usable
        // recording.
        if (recordingElapsed == 0) {
            return null;
        }
        // Integer division gives whole seconds: 7000 gives "7". Ticks add 1000 each, so
        // recordedDuration is a multiple of 1000.
        long r = recordedDuration / 1000;
        return String.valueOf(r);
    }

    public int getTotalTime() {
        return MAX_RECORD_TIME;
    }

    /**
     * Stops playback and recording, deletes the current file and returns to idle with displayTime
     * at the full 15000 ms, which the posted MSG_UPDATE_TIME reports. The too-short and
     * play-failed paths use it too.
     */
    public void reset() {
        if (isPlaying) {
            isPlaying = false;
            if (playbackThread != null) {
                // interrupt only wakes the sleep; the loop ends because isPlaying was cleared
                // first.
                playbackThread.interrupt();
                playbackThread = null;
            }
            MediaPlayManager.release();
        }
        if (isRecording) {
            isRecording = false;
            if (recordingThread != null) {
                recordingThread.interrupt();
                recordingThread = null;
            }
            audioRecorder.stopRecording();

        }
        // discardRecording calls stopRecording again, which does nothing once the recorder is
        // null, and then deletes the file.
        audioRecorder.discardRecording();
        recordingElapsed = 0;
        recordedDuration = 0;
        setBackgroundResource(R.drawable.state_normal);
        currentState = STATE_IDLE;
        displayTime = MAX_RECORD_TIME;
        handler.sendEmptyMessage(MSG_UPDATE_TIME);

    }

    @Override
    public void onStart() {
        // AudioRecordManager calls this from startRecording on the tapping thread; posting keeps
        // the state change and thread start inside the Handler.
        handler.sendEmptyMessage(MSG_START_RECORDING_HANDLER);
    }

    //-----------------------线程后台播放Start-----------------------
    private Runnable playbackRunnable = new Runnable() {
        @Override
        public void run() {
            playbackPosition = 0;
            // One tick per second up to recordedDuration; the player's completion listener posts
            // the stop message. For example, 7000 ms gives seven ticks. An interrupt only wakes the
            // sleep; the loop ends once isPlaying is false.
            while (isPlaying) {
                try {
                    if (playbackPosition < recordedDuration) {
                        Thread.sleep(1000);
                        playbackPosition += 1000;
                        handler.sendEmptyMessage(MSG_UPDATE_TIME);
                    } else {
                        // Ends the thread if the duration is reached before the completion
                        // callback posts the stop; with recordedDuration 0 it returns at once.
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //-----------------------线程录音Start---------------------------
    private Runnable recordingRunnable = new Runnable() {
        @Override
        public void run() {
            recordingElapsed = 0;
            while (isRecording) {
                try {
                    // After 15 ticks recordingElapsed is 15000, so the next pass posts
                    // MSG_STOP_RECORDING and returns; the count never passes MAX_RECORD_TIME.
                    if (recordingElapsed < MAX_RECORD_TIME) {
                        Thread.sleep(1000);
                        recordingElapsed += 1000;
                        handler.sendEmptyMessage(MSG_UPDATE_TIME);
                    } else {
                        handler.sendEmptyMessage(MSG_STOP_RECORDING);
                        return;
                    }
                } catch (InterruptedException e) {
                    // Interrupts come from the stop paths after isRecording is cleared, so the
                    // while check then ends the loop.
                    e.printStackTrace();
                }
            }
        }
    };
    private Thread playbackThread;
    private Thread recordingThread;

    /**
     * <p>
     * 监听处理过程,转化状态
     * </p>
     *
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_RECORDING_HANDLER:
                    //Start normally,Set background
                    setBackgroundResource(R.drawable.state_play);
                    // isRecording is set here and not at the tap, so ticks begin only after the
                    // recorder has started.
                    isRecording = true;
                    recordingThread = new Thread(recordingRunnable);
                    recordingThread.start();
                    break;

                case MSG_UPDATE_TIME:
                    if (listener != null) {
                        if (isPlaying && currentState == STATE_PLAYING) {
                            // Playback counts up from 0, while recording counts down: after 4
                            // ticks, 15000 - 4000 = 11000. In other states displayTime keeps its
                            // last value, such as recordedDuration after a stop or 15000 after
                            // reset.
                            displayTime = playbackPosition;
                        } else if (isRecording && currentState == STATE_RECORDING) {
                            displayTime = MAX_RECORD_TIME - recordingElapsed;
                        }
                        // The volume is sampled on every update, and it reads as 1 when nothing is
                        // recording.
                        listener.onProgressChanged(displayTime, audioRecorder.getVolume(AudioRecordManager.MAX_VOLUME_LEVEL));
                    }
                    break;

                case MSG_STOP_RECORDING:
                    // Less than one tick counts as too short: reset discards the file and the
                    // listener gets MSG_START_RECORDING (0x110).
                    if (recordingElapsed < 1000) {
                        reset();
                        if (listener != null) {
                            listener.onStateChanged(MSG_START_RECORDING);
                        }
                    } else {
                        currentState = STATE_RECORDED;
                        setBackgroundResource(R.drawable.state_finish);
                        // The recorder is stopped before the tick thread is ended;
                        // recordedDuration then copies the tick count, so 7 ticks give 7000.
                        audioRecorder.stopRecording();
                        isRecording = false;
                        if (recordingThread != null) {
                            recordingThread.interrupt();
                            recordingThread = null;
                        }

                        recordedDuration = recordingElapsed;
                        displayTime = recordedDuration;
                        handler.sendEmptyMessage(MSG_UPDATE_TIME);

                    }
                    break;

                case MSG_STOP_PLAYBACK:
                    // The end of playback returns to RECORDED, not IDLE, so the next tap plays the
                    // same file again.
                    currentState = STATE_RECORDED;
                    isPlaying = false;
                    if (playbackThread != null) {
                        playbackThread.interrupt();
                        playbackThread = null;
                    }

                    setBackgroundResource(R.drawable.state_finish);
                    MediaPlayManager.release();
                    break;
            }
        }
    };

    //----------------------------整体停止与重置-------------------------------------------------------

    /**
     * <p>
     * 停止所有操作（释放內存操作）
     * </p>
     */
    public void stopAll() {
        // Stops inline and then posts the matching stop message. recordingElapsed still holds its
        // count, so MSG_STOP_RECORDING either moves to RECORDED or resets when under 1000 ms. Its
        // second stopRecording call finds a null recorder and does nothing.
        if (isPlaying) {
            isPlaying = false;
            if (playbackThread != null) {
                playbackThread.interrupt();
                playbackThread = null;
            }
            MediaPlayManager.release();
            handler.sendEmptyMessage(MSG_STOP_PLAYBACK);
        }
        if (isRecording) {
            isRecording = false;
            if (recordingThread != null) {
                recordingThread.interrupt();
                recordingThread = null;
            }
            audioRecorder.stopRecording();
            handler.sendEmptyMessage(MSG_STOP_RECORDING);
        }

    }


}
