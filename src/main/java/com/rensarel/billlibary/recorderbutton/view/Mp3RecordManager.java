/*
 * Records MP3 audio into a base directory through the library's MP3Recorder, with the same start,
 * stop and discard calls as AudioRecordManager. startRecording creates the directory, generates a
 * 25-character name, builds the recorder if none exists, starts it and notifies the listener.
 * stopRecording ends recording, and discardRecording also deletes the file. getVolume returns the
 * recorder's own volume while a recorder exists.
 */
package com.rensarel.billlibary.recorderbutton.view;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import com.rensarel.billlibary.recorderbutton.listener.RecorderActionListener;

/**
 * @Description: mp3格式录音机
 */

public class Mp3RecordManager {

    //---------------------------------------变量区----------------------------------

    //存储的主目录
    private static String baseDir = null;
    //文件目录与名称
    //录制事件通信
    private RecorderActionListener listener;
    private String fileName;
    private String filePath;
    //录制器
    private com.czt.mp3recorder.MP3Recorder mp3Recorder = null;
    //单例对象
    private static Mp3RecordManager instance;


    //-------------------------------构造函数区--------------------------------------------------------

    public Mp3RecordManager(String dir) {
        // baseDir is static, so every constructor call, including direct public construction,
        // replaces the directory used by all instances.
        baseDir = dir;
    }


    //--------------------------------操作区-------------------------------------------------------------------

    /**
     * <p>
     * 获取单例对象
     * </p>
     *
     * @param baseDir
     * @return
     */
    public static Mp3RecordManager getInstance(String baseDir) {
        if (instance == null) {
            // The lock is AudioRecordManager's class object, the same one that guards that
            // singleton's creation.
            synchronized (AudioRecordManager.class) {
                if (instance == null) {
                    instance = new Mp3RecordManager(baseDir);
                }
            }
        }
        return instance;
    }

    //------------------------------录制设置区-------------------------------------------------------

    public void setListener(RecorderActionListener listener) {
        this.listener = listener;
    }

    /**
     * <p>
     * 准备录音
     * </p>
     */
    public void startRecording() throws IOException {
        //总目录的判定
        File dir = new File(baseDir);
        //如果没有此目录
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        //新生成的文件命名
        fileName = generateFileName(25);
        //整合为文件对象
        File file = new File(baseDir, fileName);
        //初始化录制器
        if (mp3Recorder == null) {
            // A recorder is created only when none exists; stopRecording nulls it, so a start
            // after a stop records into the newly named file.
            mp3Recorder = new com.czt.mp3recorder.MP3Recorder(file);
        }
        filePath = file.getAbsolutePath();
        //开始录制
        mp3Recorder.start();
        // listener is not checked for null, so setListener must be called before startRecording.
        listener.onStart();
    }

    /**
     * <p>
     * 录音生成的文件名(随机文件名称)
     * </p>
     *
     * @param length
     * @return
     */
    private String generateFileName(int length) {
        // Lengths under 20 are raised to 20, which leaves 4 characters for hash digits after the
        // 14-digit time and the 2-digit prefix.
        if (length < 20) {
            length = 20;
        }
        //0、随机前缀数字(保证至少2位)
        int prefix = (int) (Math.random() * 9) + 10;
        //1、基于UUID 随机数(根据长度不同还需要补位，原则后面追加「0」)
        String uuid = String.valueOf(Math.abs(UUID.randomUUID().toString().hashCode()));
        //2、基于当前时间生成（yyyyMMddHHmmss）
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        //除去时间与前缀后剩余的长度
        int len = length - time.length() - ("" + prefix).length();
        // With length 25, len is 25 - 14 - 2 = 9. Hash digits 1234567890 are cut to 123456789, and
        // 12345 gets four zeros to become 123450000.
        if (uuid.length() > len) {
            //截取到剩余长度
            uuid = uuid.substring(0, len);
        } else if (uuid.length() < len) {
            //补0操作
            uuid = uuid + new String(new char[len - uuid.length()]).replace('\0', '0');
        }
        String audioName = time + prefix  + uuid;
        return audioName + ".mp3";
    }

    /**
     * <p>
     * 文件全路径
     * </p>
     *
     * @return
     */
    public String getFilePath() {
        return filePath;
    }


    /**
     * <p>
     * stop recording
     * </p>
     */
    public void stopRecording() {
        if (mp3Recorder != null) {
            mp3Recorder.stop();
            // Nulling the recorder makes the next startRecording create one bound to the new file.
            mp3Recorder = null;
        }
    }


    /**
     * <p>
     * 停止录制并删除已录制的文件
     * </p>
     */
    public void discardRecording() {
        stopRecording();
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                // Deletion is skipped when the file is already gone; filePath is cleared either
                // way.
                file.delete();
            }
            filePath = null;
        }
    }

    /**
     * <p>
     * 返回录制器当前的音量
     * </p>
     *
     * @param maxLevel
     * @return
     */
    public int getVolume(int maxLevel) {
        if (mp3Recorder != null) {
            // maxLevel does not enter the result; the value is getRealVolume's reading, unscaled,
            // and 0 means there is no recorder.
            return mp3Recorder.getRealVolume();
        }
        return 0;
    }

    /**
     * <p>
     * 文件命名全名称
     * </p>
     *
     * @return
     */
    public String getFileName() {
        return fileName;
    }
}
