/*
 * A button that records a clip of up to 15 seconds and plays it back, stepping through idle,
 * recording, finished and playing on successive clicks. Clicks call handleClick, and the recorder
 * reports the real start through onStart. The handler, on the thread that created the button, does
 * all the work of changing state, swapping backgrounds and calling listeners. Two worker threads
 * tick once per second: one counts remaining recording time down from 15000 ms and posts MSG_STOP
 * at zero, the other counts playback up to the recorded length. Both tickers and the handler share
 * displayTime, which the progress listener receives together with the volume.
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

public class AudioRecorderButton extends AppCompatButton implements RecorderActionListener {
    public static final int STATE_IDLE = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int EVENT_START = 0x110;
    public static final int EVENT_PROGRESS = 0x111;

    private static final String TAG = "AudioRecorderButton---";
    private static final int MAX_DURATION = 15 * 1000;

    private static final int MSG_START = 0x110;
    private static final int MSG_PROGRESS = 0x111;
    private static final int MSG_STOP = 0x112;
    private static final int MSG_COMPLETE = 0x113;

    /**
     * Per instance, so each button keeps its own state.
     */
    private int state = STATE_IDLE;
    /**
     * Shared recorder obtained from AudioRecordManager for a fixed folder on external storage;
     * this button is registered as its start listener.
     */
    private AudioRecordManager recorder;
    /**
     * Runs recordTimerTask, which ticks during playback; it is interrupted when playback completes
     * or on reset.
     */
    private Thread recordThread;
    /**
     * Runs playTimerTask, which counts down while recording.
     */
    private Thread playThread;
    private RecorderProgressListener messageListener;
    private boolean isRecording = false;
    private boolean isPlaying = false;
    private int displayTime = 0;
    /**
     * Length of the last recording in ms, set when recording stops; the playback ticker counts up
     * to it.
     */
    private int maxTime = 0;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.recorder = AudioRecordManager.getInstance(Environment.getExternalStorageDirectory() +
                "/exampledev_recorder");
        recorder.setListener(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
    }

    public void setMessageChangeListener(RecorderProgressListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Times playback: raises displayTime by 1000 ms while isPlaying until maxTime; the player's
     * completion listener posts MSG_COMPLETE.
     */
    private Runnable recordTimerTask = new Runnable() {
        @Override
        public void run() {
            displayTime = 0;
            while (isPlaying) {
                try {
                    if (displayTime < maxTime) {
                        Thread.sleep(1000);
                        displayTime += 1000;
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
    private Runnable playTimerTask = new Runnable() {
        @Override
        public void run() {
            // Starts at the full 15000 ms, so the first tick reports 14000 ms left.
            displayTime = MAX_DURATION;
            while (isRecording) {
                try {
                    if (displayTime > 0) {
                        Thread.sleep(1000);
                        displayTime -= 1000;
                        handler.sendEmptyMessage(MSG_PROGRESS);
                    } else {
                        // Time ran out: the handler finishes the recording exactly as a stop click
                        // would.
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
                    // Reached through onStart once the recorder has begun. Only then does the
                    // countdown thread start, so displayTime measures time since the real start.
                    setBackgroundResource(R.drawable.state_recorder);
                    isRecording = true;
                    playThread = new Thread(playTimerTask);
                    playThread.start();
                    break;
                case MSG_PROGRESS:
                    if (messageListener != null)
                        messageListener.onProgressChanged(displayTime, recorder.getVolume(7));
                    break;
                case MSG_STOP:
                    state = STATE_FINISHED;
                    setBackgroundResource(R.drawable.state_finish);
                    isRecording = false;
                    recorder.stopRecording();
                    if (playThread != null) {
                        playThread.interrupt();
                        playThread = null;
                    }
                    // The elapsed recording time is what the countdown used up. For example,
                    // stopping with 9000 ms left gives maxTime 6000, which the playback ticker
                    // then counts up to.
                    maxTime = MAX_DURATION - displayTime;
                    displayTime = maxTime;
                    handler.sendEmptyMessage(MSG_PROGRESS);
                    break;
                case MSG_COMPLETE:
                    state = STATE_FINISHED;
                    isPlaying = false;
                    if (recordThread != null) {
                        recordThread.interrupt();
                        recordThread = null;
                    }
                    setBackgroundResource(R.drawable.state_finish);
                    MediaPlayManager.release();
                    break;
            }
        }
    };

    private void handleClick() {
        switch (state) {
            case STATE_IDLE:
                state = STATE_RECORDING;
                recorder.startRecording();
                break;
            case STATE_RECORDING:
                // 剩余时间仍大于14秒，即录音不足1秒时重置
                if (displayTime > 14 * 1000) {
                    // reset also posts a progress message showing the full 15 s again; EVENT_START
                    // then tells the listener the clip was too short.
                    reset();
                    if (messageListener != null) {
                        messageListener.onStateChanged(EVENT_START);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_STOP);
                }
                break;
            case STATE_FINISHED:
                state = STATE_PLAYING;
                setBackgroundResource(R.drawable.state_play);
                isPlaying = true;
                try {
                    // The completion callback posts MSG_COMPLETE, which returns the button to
                    // finished so the clip can be played again.
                    MediaPlayManager.play(recorder.getFilePath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            handler.sendEmptyMessage(MSG_COMPLETE);
                        }
                    });
                } catch (NullPointerException ex) {
                    // reset clears isPlaying, so the timer thread started below ends on its first
                    // loop check.
                    reset();
                    if (messageListener != null) {
                        messageListener.onStateChanged(EVENT_PROGRESS);
                    }
                }
                recordThread = new Thread(recordTimerTask);
                recordThread.start();
                break;
            case STATE_PLAYING:
                // A click during playback stops it through the same path as natural completion.
                handler.sendEmptyMessage(MSG_COMPLETE);
                break;
        }

    }

    public int getTotalTime() {
        return MAX_DURATION;
    }

    /**
     * Stops whatever is running, discards the file and returns to idle with the full 15000 ms
     * shown. It can be called in any state, since each stop step is guarded by its flag.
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
     * Acts only during playback; a recording in progress is left running.
     */
    public void pause() {
        if (isPlaying) {
            handler.sendEmptyMessage(MSG_COMPLETE);
        }
    }
}
