/*
 * Callback reporting a changed pair of indices, main and serving.
 */
package com.oblarel.NewCloudApp.callback;

public interface IntPairListener {
    void onIndexChanged(int mainIndex, int servingIndex);
}
