/*
 * Callback fired when a recorder has actually started recording.
 */
package com.rensarel.billlibary.recorderbutton.listener;

public interface RecorderActionListener {
    void onStart();
}
