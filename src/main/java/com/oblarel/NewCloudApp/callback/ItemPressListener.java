/*
 * Callback for an item's press and long press, each carrying position and state.
 */
package com.oblarel.NewCloudApp.callback;

import android.view.View;

public interface ItemPressListener {
    void onItemPressed(View view, int position, int state);
    void onItemLongPressed(View view, int position, int state);
}
