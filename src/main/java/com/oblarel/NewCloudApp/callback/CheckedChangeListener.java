/*
 * Callback forwarding a compound button's checked change along with its list position.
 */
package com.oblarel.NewCloudApp.callback;

import android.widget.CompoundButton;

public interface CheckedChangeListener {
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
}
