/*
 * Callback receiving a checkbox change with the row's adapter position.
 */
package com.rensarel.billlibary.listener;

import android.widget.CompoundButton;

public interface OnItemCheckedListener {
    void onItemChecked(CompoundButton buttonCompat, boolean isChecked, int position);
}
