/*
 * Receives event codes and per-second progress updates from recorder buttons.
 */
package com.rensarel.billlibary.recorderbutton.listener;

public interface RecorderProgressListener {
    void onStateChanged(int state);

    void onProgressChanged(int progress, int max);
}
