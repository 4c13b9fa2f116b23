/*
 * Callback reporting a clicked view together with its position.
 */
package com.oblarel.NewCloudApp.callback;

import android.view.View;

public interface ViewPositionListener {
    void onViewClicked(View view, int position);
}
