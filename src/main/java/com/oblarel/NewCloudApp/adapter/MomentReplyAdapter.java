/*
 * Lists the replies to one moment and, when showMore is "1", appends a final row that uses the
 * more layout; any other showMore value, including null, shows replies only. Both holder types
 * receive the listener and momentId, and only reply rows are bound with data.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblarel.NewCloudApp.adapter.holder.ReplyMoreViewHolder;
import com.oblarel.NewCloudApp.adapter.holder.ReplyViewHolder;
import com.oblarel.NewCloudApp.callback.ItemPressListener;
import com.oblarel.NewCloudApp.javabean.ReplyInfo;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

public class MomentReplyAdapter extends RecyclerView.Adapter {

    /**
     * Negative, so it cannot collide with the position-based view types returned for reply rows.
     */
    private static final int MORE_VIEW_TYPE = -1;
    private List<ReplyInfo> replies;
    private ItemPressListener momentListener;
    private int momentId;
    private String showMore = "0";
    private Context context;


    public MomentReplyAdapter(Context context, List<ReplyInfo> replies, ItemPressListener momentListener, int momentId, String showMore) {
        this.context = context;
        this.replies = replies;
        this.momentListener = momentListener;
        this.momentId = momentId;
        this.showMore = showMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == MORE_VIEW_TYPE) {

            // Inflated with a null parent, so the root layout parameters from the XML are not
            // applied against the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_moments_reply_more, null);

            holder = new ReplyMoreViewHolder(view, momentListener, momentId);

        } else {

            View view = LayoutInflater.from(context).inflate(R.layout.item_moments_reply, null);

            holder = new ReplyViewHolder(context, view, momentListener, momentId);

        }

        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The more row has no data to bind; its holder is configured only through its constructor.
        if (holder instanceof ReplyViewHolder) {

            ((ReplyViewHolder) holder).bindReply(replies.get(position));

        }

    }

    @Override
    public int getItemCount() {
        // Example: 3 replies with showMore "1" give 4 rows, the last being the more row.
        return "1".equals(showMore) ? replies.size() + 1 : replies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reply rows report their own position as view type, so each position has a distinct type
        // and holders are reused only for the same position.
        return "1".equals(showMore) && position == getItemCount() - 1 ? MORE_VIEW_TYPE : position;
    }


}
