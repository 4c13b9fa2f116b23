/*
 * Receives the recorder button's new state each time it changes.
 */
package com.rensarel.billlibary.recorderbutton.listener;

public interface RecorderStatusListener {
    /**
     * 按钮状态改变
     */
    void onStatusChanged(int state);
}
