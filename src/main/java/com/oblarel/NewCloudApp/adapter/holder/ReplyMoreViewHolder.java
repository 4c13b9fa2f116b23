/*
 * Shows a "more replies" control; a tap reports the position given at construction to the press
 * listener with -1 as the last argument.
 */
package com.oblarel.NewCloudApp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.oblarel.NewCloudApp.callback.ItemPressListener;
import com.oblarel.NewCloudApp.jiuwei58099.R;

public class ReplyMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private LinearLayout moreView;
    private ItemPressListener listener;
    /**
     * Fixed at construction and reported on every tap instead of this row's adapter position.
     */
    private int position;

    public ReplyMoreViewHolder(View itemView, ItemPressListener listener, int position) {
        super(itemView);
        this.listener = listener;
        this.position = position;
        moreView = (LinearLayout) itemView.findViewById(R.id.id_moment_reply_more);
        moreView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onItemPressed(v,this.position,-1);
    }
}
