/*
 * Keeps the six text views of a row with the home_lv_* ids as public fields, so an outside adapter
 * can fill them directly. A tap on the row goes to an ItemSelectListener with the holder's adapter
 * position.
 */
package com.oblarel.NewCloudApp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.jiuwei58099.R;

public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView menuView,titleView,viewsView,commentsView,usernameView,timeView;
    ItemSelectListener clickListener;

    public PostViewHolder(View itemView,ItemSelectListener listener){
        super(itemView);

        menuView = (TextView)itemView.findViewById(R.id.home_lv_menu);
        titleView = (TextView)itemView.findViewById(R.id.home_lv_title);
        viewsView = (TextView)itemView.findViewById(R.id.home_lv_eye);
        commentsView = (TextView)itemView.findViewById(R.id.home_lv_comment);
        usernameView = (TextView)itemView.findViewById(R.id.home_lv_username);
        timeView = (TextView)itemView.findViewById(R.id.home_lv_time);

        clickListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null){
            // With no listener, taps are ignored. The position sent can be NO_POSITION (-1) while
            // the adapter has an update pending.
            clickListener.setOnItemClickListener(v,getAdapterPosition());
        }
    }
}
