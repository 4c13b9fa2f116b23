/*
 * Holds a list footer's two rows, a loading row and an end row, as public fields so the adapter
 * can show or hide either one.
 */
package com.oblarel.NewCloudApp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.oblarel.NewCloudApp.jiuwei58099.R;

public class FootViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout loadLayout;
    public LinearLayout endLayout;

    public FootViewHolder(View itemView) {
        super(itemView);
        loadLayout= (LinearLayout) itemView.findViewById(R.id.simplefoot_ll_load);
        endLayout=(LinearLayout) itemView.findViewById(R.id.simplefoot_ll_end);
    }
}
