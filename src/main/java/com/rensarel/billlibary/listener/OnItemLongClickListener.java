/*
 * Callback for a long press on a row, with its position.
 */
package com.rensarel.billlibary.listener;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
