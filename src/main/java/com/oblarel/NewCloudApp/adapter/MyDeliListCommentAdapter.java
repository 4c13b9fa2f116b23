/*
 * Lists the user's own replies, showing each reply's content and date in a mydeli_list_item row.
 * Every created row logs a message, and taps are forwarded through the listener captured when the
 * holder was built.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.javabean.MyReply;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

public class MyDeliListCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MyDeliListCommentAd---";
    List<MyReply> replies;
    /**
     * Must be set before rows are created, because holders keep the value they were built with.
     */
    ItemSelectListener itemClickListener;
    LayoutInflater inflater;
    Context context;

    public MyDeliListCommentAdapter(Context context, List<MyReply> replies) {
        this.context = context;
        this.replies = replies;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.mydeli_list_item, parent, false);
        // Logs at error level on every holder creation, which shows how often rows are inflated
        // rather than recycled.
        Log.e(TAG, "重新创建了布局");
        return new CommentViewHolder(view, itemClickListener);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The content goes into titleText and the date into timeText; both are reset on each bind
        // so recycled rows show the current reply.
        MyReply reply = replies.get(position);

        ((CommentViewHolder) holder).titleText.setText(reply.getContent());
        ((CommentViewHolder) holder).timeText.setText(reply.getDateline());

    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    public void setItemClickListener(ItemSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Both overrides only call the superclass, so every row has the default view type 0 and
     * recycling does no extra cleanup.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * An inner holder with the row's text views, the detail layout, and the listener captured at
     * creation.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView timeText;
        TextView titleText;
        LinearLayout detailLayout;
        ItemSelectListener itemClickListener;

        public CommentViewHolder(View view, ItemSelectListener itemClickListener) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.mydeli_listtv_time);
            titleText = (TextView) view.findViewById(R.id.mydeli_listtv_title);
            detailLayout = (LinearLayout) view.findViewById(R.id.mydeli_listll_detail);
            this.itemClickListener = itemClickListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // The listener receives the row view and the value from this.getAdapterPosition(). A null listener
                // ignores the click.
                itemClickListener.setOnItemClickListener(view, this.getAdapterPosition());
            }
        }
    }

}
