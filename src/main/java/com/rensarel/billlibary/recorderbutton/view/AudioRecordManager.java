/*
 * Records microphone audio into one directory through a single shared MediaRecorder and reports
 * the start and the loudness to a listener. getInstance creates the one manager. startRecording
 * builds a new file name and path and starts the recorder. getVolume samples loudness while
 * isRecording is set. stopRecording and discardRecording release the recorder, and
 * discardRecording also deletes the file. fileName and filePath stay readable after a stop so a
 * player can open the file; discardRecording clears filePath.
 */
package com.rensarel.billlibary.recorderbutton.view;

import android.media.MediaRecorder;
import android.util.Log;

import com.rensarel.billlibary.recorderbutton.listener.RecorderActionListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

//音频录制管理器，提供各操作
public class AudioRecordManager {


    //----------------------------变量区------------------------
    //单例
    private static AudioRecordManager instance;

    //录制组件
    private MediaRecorder mediaRecorder;

    /**
     * Set true only after start succeeds; getVolume reads it, and stopRecording leaves it
     * unchanged.
     */
    private boolean isRecording = false;
    //录制的回调
    private RecorderActionListener listener;

    //文件目录
    private String directory;
    //文件名称
    private String fileName;
    //文件的存储路径
    private String filePath;


    //TAG
    private static final String TAG = "AudioManager---";
    //最大振幅值等级
    public static final int MAX_VOLUME_LEVEL = 7;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * <p>
     * 设置回调监听
     * </p>
     *
     * @param listener
     */
    public void setListener(RecorderActionListener listener) {
        this.listener = listener;
    }

    /**
     * <p>
     * 获取单例对象
     * </p>
     *
     * @param directory
     * @return
     */
    public static AudioRecordManager getInstance(String directory) {
        // The directory is fixed by whichever call creates the instance; later calls return the
        // same object and their directory argument has no effect. The second null check inside the
        // lock keeps two threads from both constructing.
        if (instance == null) {
            synchronized (AudioRecordManager.class) {
                if (instance == null) {
                    instance = new AudioRecordManager(directory);
                }
            }
        }
        return instance;
    }

    private AudioRecordManager(String directory) {
        this.directory = directory;
    }


    /**
     * <p>
     * 准备录音
     * </p>
     */
    public void startRecording() {
        try {
            //首先初始化状态值
            isRecording = false;
            //录音存放的目录判定
            File file = new File(directory);
            if (!file.exists()) {
                // mkdir creates only the last path element, so the parent of directory must
                // already exist.
                file.mkdir();
            }
            //定义文件名
            String fileName = generateFileName();
            //新建文件
            File audioFile = new File(file, fileName);
            // The name and path are stored before the recorder is set up, so they hold the new
            // values even if a later step throws.
            this.fileName = fileName;
            filePath = audioFile.getAbsolutePath();
            //初始化音频录制组件
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setOutputFile(filePath);
            //设置音频源为麦克风
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置文件音频的输出格式为AMR_NB
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //设置音频的编码格式为AMR_NB
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //准备，开始
            mediaRecorder.prepare();
            mediaRecorder.start();
            //准备结束
            isRecording = true;
            //开启准备完毕回调
            if (listener != null) {
                // onStart is the only signal that recording began; on either failure below it is
                // not sent, isRecording stays false and the recorder is released.
                listener.onStart();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Releasing and nulling the recorder makes a later stopRecording skip it.
            releaseRecorder();
        } catch (IllegalStateException e) {
            Log.e(TAG, "准备工作过程中的异常" + e.getMessage());
            e.printStackTrace();
            releaseRecorder();
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * <p>
     * 录音生成的文件名(随机文件名称)
     * </p>
     *
     * @return
     */
    private String generateFileName() {
        //0、随机前缀数字(保证至少2位)
        int prefix = (int) (Math.random() * 9) + 10;
        //1、基于UUID 随机数(根据长度不同还需要补位，原则后面追加「0」)
        String uuid = String.valueOf(Math.abs(UUID.randomUUID().toString().hashCode()));
        //2、基于日期随机生成（根据长度不同还需要补位，原则后面追加「0」）
        String time = new SimpleDateFormat("yyyyMMdd").format(new Date());
        //3、将三合一生成新随机文件名
        final String len = "000000000000000";
        // The name is the 8-digit date, a two-digit prefix from 10 to 18, and the hash digits cut
        // or padded to 15 characters, 25 in all. Example: with prefix 12 and hash digits
        // 123456789, six zeros are appended, giving 12123456789000000 after the date digits.
        if (uuid.length() > len.length()) {
            //只取前15位
            uuid = uuid.substring(0, len.length());
        } else if (uuid.length() < len.length()) {
            //补0操作
            uuid = uuid + len.substring(uuid.length());
        }
        String audioName = time + prefix + uuid;
        return audioName + ".mp3";
    }


    /**
     * <p>
     * 获取音量大小
     * </p>
     *
     * @param maxLevel
     * @return
     */
    //获取音量等级，取值根据等级差
    public int getVolume(int maxLevel) {
        if (isRecording) {
            try {
                // getMaxAmplitude returns the peak since the previous call, 0 to 32767, so the
                // level runs from 1 to maxLevel. With maxLevel 7, 16384 gives 7*16384/32768+1 = 4,
                // and 32767 gives 6+1 = 7. Multiplying before dividing keeps integer division from
                // rounding every value to 0.
                return maxLevel * mediaRecorder.getMaxAmplitude() / 32768 + 1;
            } catch (Exception e) {

            }
        }
        // Also the result when the call throws, for example when stopRecording has already nulled
        // the recorder while isRecording is still true.
        return 1;
    }

    /**
     * <p>
     * 停止录制并释放录制组件
     * </p>
     */
    public void stopRecording() {
        if (mediaRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, as when it runs
                // right after start; the exception is logged and the recorder is still released
                // below.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "停止录制过程中的异常" + e.getMessage());
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * <p>
     * 取消录制
     * </p>
     */
    public void discardRecording() {
        //首先停止录制
        stopRecording();
        Log.e(TAG, "当前文件的路径" + filePath);
        // Only filePath is cleared and fileName is kept, so getFilePath returns null until the
        // next startRecording and a second discard deletes nothing.
        if (filePath != null) {
            File file = new File(filePath);
            file.delete();
            filePath = null;
        }

    }

}
