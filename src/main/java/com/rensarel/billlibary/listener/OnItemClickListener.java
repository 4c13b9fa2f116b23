/*
 * Callback for a click on a row or bound child, with position.
 */
package com.rensarel.billlibary.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
