/*
 * A button that records an MP3 clip of up to three minutes and plays it back, moving through idle,
 * recording, finished and playing on successive clicks. handleClick starts each step, and the
 * recorder calls onStart once recording has begun. The handler, on the thread that created the
 * button, does all state, background and listener work. Two worker threads post MSG_PROGRESS each
 * second: one counts recordTime up while recording and posts MSG_STOP at the limit, the other
 * counts playPosition up to playDuration during playback. The handler turns these into displayTime
 * for the progress listener and tells the status listener each new state.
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
import com.rensarel.billlibary.recorderbutton.listener.RecorderStatusListener;

import java.io.IOException;

public class AudioRecorderButton3 extends AppCompatButton implements RecorderActionListener {
    public static final int STATE_IDLE = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int EVENT_START = 0x110;
    public static final int EVENT_PROGRESS = 0x111;


    private static final String TAG = "AudioRecorderButton2---";
    private static final int MAX_DURATION = 3 * 60 * 1000;

    private static final int MSG_START = 0x110;
    private static final int MSG_PROGRESS = 0x111;
    private static final int MSG_STOP = 0x112;
    private static final int MSG_COMPLETE = 0x113;

    /**
     * state belongs to this instance, so each button keeps its own.
     */
    private int state = STATE_IDLE;
    static int counter = 0;
    /**
     * Shared MP3 recorder for a fixed folder on external storage; this button is registered as its
     * start listener.
     */
    private Mp3RecordManager recorder;
    /**
     * Holds the playback ticker (playTimerTask), which is interrupted on completion, reset or
     * stop.
     */
    private Thread recordThread;
    /**
     * Holds the recording ticker (recordTimerTask), which is interrupted when recording stops or
     * resets.
     */
    private Thread playThread;
    private RecorderProgressListener messageListener;
    private RecorderStatusListener statusListener;
    private boolean isRecording = false;
    private boolean isPlaying = false;
    /**
     * Value sent to the progress listener: remaining recording time while recording, elapsed
     * playback while playing, otherwise left as last set.
     */
    private int displayTime = 0;
    private int playPosition = 0;
    /**
     * Elapsed recording time in ms, advanced in whole seconds by the recording ticker.
     */
    private int recordTime = 0;
    /**
     * Recorded length copied from recordTime when recording stops; playback counts up to it.
     */
    private int playDuration = 0;

    public AudioRecorderButton3(Context context) {
        this(context, null);
    }

    public AudioRecorderButton3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.recorder = Mp3RecordManager.getInstance(Environment.getExternalStorageDirectory() +
                "/sampleappData/temp/ossRecorder");
        recorder.setListener(this);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
    }

    public void setMessageChangeListener(RecorderProgressListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setStatusChangeListener(RecorderStatusListener listener) {
        this.statusListener = listener;
    }


    /**
     * Counts playback in 1000 ms ticks up to playDuration; the player's completion listener posts
     * MSG_COMPLETE. After an interrupt the loop checks isPlaying again.
     */
    private Runnable playTimerTask = new Runnable() {
        @Override
        public void run() {
            playPosition = 0;
            while (isPlaying) {
                try {
                    if (playPosition < playDuration) {
                        Thread.sleep(1000);
                        playPosition += 1000;
                        handler.sendEmptyMessage(MSG_PROGRESS);
                    } else {
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private Runnable recordTimerTask = new Runnable() {
        @Override
        public void run() {
            recordTime = 0;
            while (isRecording) {
                try {
                    // Each pass adds 1000 ms, so after 180 ticks recordTime reaches 180000 and the
                    // next pass posts MSG_STOP.
                    if (recordTime < MAX_DURATION) {
                        Thread.sleep(1000);
                        recordTime += 1000;
                        handler.sendEmptyMessage(MSG_PROGRESS);
                    } else {
                        handler.sendEmptyMessage(MSG_STOP);
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START:
                    setBackgroundResource(R.drawable.state_play);
                    if (statusListener != null) {
                        // state is already STATE_RECORDING here, because handleClick set it before
                        // recording started.
                        statusListener.onStatusChanged(state);
                    }
                    isRecording = true;
                    playThread = new Thread(recordTimerTask);
                    playThread.start();
                    break;
                case MSG_PROGRESS:
                    if (messageListener != null) {
                        // For example, recording at recordTime 42000 shows 138000 ms left, and
                        // playing at playPosition 5000 shows 5000. In other states displayTime
                        // keeps its last value, such as MAX_DURATION after reset or the recorded
                        // length after stopping.
                        if (isPlaying && state == STATE_PLAYING) {
                            displayTime = playPosition;
                        } else if (isRecording && state == STATE_RECORDING) {
                            displayTime = MAX_DURATION - recordTime;
                        }
                        messageListener.onProgressChanged(displayTime, recorder.getVolume(7));
                    }
                    break;
                case MSG_STOP:
                    // 录音不足1秒时重置
                    if (recordTime < 1000) {
                        // A stop under one second, whether from a click, stop() or the limit,
                        // discards the clip and tells the listener with EVENT_START.
                        reset();
                        if (messageListener != null) {
                            messageListener.onStateChanged(EVENT_START);
                        }
                    } else {
                        state = STATE_FINISHED;
                        setBackgroundResource(R.drawable.state_finish);
                        if (statusListener != null) {
                            statusListener.onStatusChanged(state);
                        }
                        recorder.stopRecording();
                        isRecording = false;
                        if (playThread != null) {
                            playThread.interrupt();
                            playThread = null;
                        }
                        // For example, stopping at recordTime 42000 makes playback count to 42000,
                        // and getRecorderLength then returns "42".
                        playDuration = recordTime;
                        displayTime = playDuration;
                        handler.sendEmptyMessage(MSG_PROGRESS);
                    }
                    break;
                case MSG_COMPLETE:
                    state = STATE_FINISHED;
                    isPlaying = false;
                    if (recordThread != null) {
                        recordThread.interrupt();
                        recordThread = null;
                    }
                    setBackgroundResource(R.drawable.state_finish);
                    if (statusListener != null) {
                        statusListener.onStatusChanged(state);
                    }
                    MediaPlayManager.release();
                    break;
            }
        }
    };

    private void handleClick() {
        switch (state) {
            case STATE_IDLE:
                state = STATE_RECORDING;
                try {
                    recorder.startRecording();
                } catch (IOException e) {
                    if (messageListener != null) {
                        messageListener.onStateChanged(EVENT_PROGRESS);
                    }
                }
                break;
            case STATE_RECORDING:
                // The minimum-length check lives in the MSG_STOP handler, so a click and the time
                // limit take the same path.
                handler.sendEmptyMessage(MSG_STOP);
                break;
            case STATE_FINISHED:
                state = STATE_PLAYING;
                setBackgroundResource(R.drawable.state_play);
                if (statusListener != null) {
                    statusListener.onStatusChanged(state);
                }
                isPlaying = true;
                try {
                    MediaPlayManager.play(recorder.getFilePath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            handler.sendEmptyMessage(MSG_COMPLETE);
                        }
                    });
                } catch (NullPointerException ex) {
                    // reset clears isPlaying, so the ticker started below ends on its first loop
                    // check.
                    reset();
                    if (messageListener != null) {
                        messageListener.onStateChanged(EVENT_PROGRESS);
                    }
                }
                recordThread = new Thread(playTimerTask);
                recordThread.start();
                break;
            case STATE_PLAYING:
                handler.sendEmptyMessage(MSG_COMPLETE);
                break;
        }

    }

    public String getRecorderFilePath() {
        return recorder != null ? recorder.getFilePath() : null;
    }

    public String getRecorderFileName() {
        return recorder != null ? recorder.getFileName() : null;
    }

    public String getRecorderLength() {
        // Whole seconds of playDuration, or null before anything is recorded or after reset.
        // During recording playDuration is still 0, so "0" is returned until the stop sets it.
        return recordTime != 0 ? String.valueOf(playDuration / 1000) : null;
    }

    public int getTotalTime() {
        return MAX_DURATION;
    }

    /**
     * Stops any playback or recording, discards the file, clears the recorded times and returns to
     * idle; the posted progress shows the full 180000 ms.
     */
    public void reset() {
        if (isPlaying) {
            isPlaying = false;
            if (recordThread != null) {
                recordThread.interrupt();
                recordThread = null;
            }
            MediaPlayManager.release();
        }
        if (isRecording) {
            isRecording = false;
            if (playThread != null) {
                playThread.interrupt();
                playThread = null;
            }
            recorder.stopRecording();
        }
        recorder.discardRecording();
        recordTime = 0;
        playDuration = 0;
        setBackgroundResource(R.drawable.state_normal);
        state = STATE_IDLE;
        displayTime = MAX_DURATION;
        handler.sendEmptyMessage(MSG_PROGRESS);
    }

    @Override
    public void onStart() {
        handler.sendEmptyMessage(MSG_START);

    }

    /**
     * Ends whatever is active, then posts the same message a click would, so the handler settles
     * the state and notifies listeners. A recording under one second is discarded by the MSG_STOP
     * check.
     */
    public void stop() {
        if (isPlaying) {
            isPlaying = false;
            if (recordThread != null) {
                recordThread.interrupt();
                recordThread = null;
            }
            MediaPlayManager.release();
            handler.sendEmptyMessage(MSG_COMPLETE);
        }
        if (isRecording) {
            isRecording = false;
            if (playThread != null) {
                playThread.interrupt();
                playThread = null;
            }
            recorder.stopRecording();
            handler.sendEmptyMessage(MSG_STOP);
        }
    }
}
