// Stand-in for AndroidMP3Recorder com.czt.mp3recorder.MP3Recorder (microphone + native LAME): records the
// microphone with AudioRecord on a worker thread and writes it to the file as 16-bit mono PCM in a WAV
// container (no MP3 encoder here); getRealVolume() is the RMS amplitude of the last block read.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MP3Recorder {

    /**
     * Records at 16000 Hz, where the library's recorder samples at 44100 Hz by default, and the
     * bytes written are plain PCM rather than LAME output, so anything that reads this file by its
     * MP3 name gets a WAV.
     */
    private static final int SAMPLE_RATE = 16000;

    private final File mRecordFile;
    private AudioRecord mAudioRecord;
    private Thread mThread;
    private volatile boolean mIsRecording;
    private volatile int mVolume;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public void start() throws IOException {
        if (mIsRecording) return;
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) bufferSize = SAMPLE_RATE / 5 * 2;
        final RandomAccessFile out = new RandomAccessFile(mRecordFile, "rw");
        try {
            out.setLength(0);
            out.write(new byte[44]);
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) throw new IOException("Microphone unavailable");
            mAudioRecord.startRecording();
        } catch (IOException | RuntimeException e) {
            out.close();
            if (mAudioRecord != null) mAudioRecord.release();
            mAudioRecord = null;
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        mIsRecording = true;
        final AudioRecord record = mAudioRecord;
        final short[] buffer = new short[bufferSize / 2];
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = new byte[buffer.length * 2];
                try {
                    while (mIsRecording) {
                        int read = record.read(buffer, 0, buffer.length);
                        if (read <= 0) {
                            Thread.sleep(20);
                            continue;
                        }
                        long sum = 0;
                        for (int i = 0; i < read; i++) {
                            sum += buffer[i] * buffer[i];
                            bytes[2 * i] = (byte) buffer[i];
                            bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                        }
                        mVolume = (int) Math.sqrt(sum / (double) read);
                        out.write(bytes, 0, read * 2);
                    }
                } catch (Exception ignored) {
                    // stop() finishes the file with what was written
                } finally {
                    try {
                        writeWavHeader(out);
                        out.close();
                    } catch (IOException ignored) {
                        // nothing more can be done for this file
                    }
                }
            }
        }, "MP3Recorder");
        mThread.start();
    }

    public int getRealVolume() {
        return mVolume;
    }

    public void stop() {
        mIsRecording = false;
        if (mThread != null) {
            try {
                mThread.join(2000);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
            } catch (IllegalStateException ignored) {
                // was not recording
            }
            mAudioRecord.release();
            mAudioRecord = null;
        }
        mVolume = 0;
    }

    private static void writeWavHeader(RandomAccessFile out) throws IOException {
        long dataSize = out.length() - 44;
        out.seek(0);
        out.writeBytes("RIFF");
        writeIntLE(out, (int) (dataSize + 36));
        out.writeBytes("WAVEfmt ");
        writeIntLE(out, 16);
        out.write(new byte[]{1, 0, 1, 0});
        writeIntLE(out, SAMPLE_RATE);
        writeIntLE(out, SAMPLE_RATE * 2);
        out.write(new byte[]{2, 0, 16, 0});
        out.writeBytes("data");
        writeIntLE(out, (int) dataSize);
    }

    private static void writeIntLE(RandomAccessFile out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
    }
}
