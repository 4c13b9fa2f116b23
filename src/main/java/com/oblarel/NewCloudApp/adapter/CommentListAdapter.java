/*
 * Shows the comment list followed by exactly one footer row, which holds either a loading spinner
 * or a "no more" text. getItemCount adds the footer row, getItemViewType gives the footer type to
 * the position equal to the list size, and onBindViewHolder branches on the same test. The
 * footer's state depends on loadedCount, which records the list size at the previous footer bind.
 * A footer rebound with no change in size therefore switches from spinner to "no more".
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.javabean.Comment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    /**
     * The two view type values are only compared with each other, so any two distinct ints would
     * work.
     */
    int commentViewType = 0xffffff00;
    int footerViewType = 0xfffffe00;
    /**
     * Comment count seen the last time the footer was bound. -1 means the footer has not been
     * bound yet, so its first bind never takes the "unchanged" branch.
     */
    int loadedCount = -1;
    List<Comment> comments;
    ItemSelectListener listener;
    private static final String TAG = "CommentListAdapter---";
    public CommentListAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
        this.inflater = LayoutInflater.from(this.context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than the comment type produces the footer holder.
        if (viewType == commentViewType) {
            View v = inflater.inflate(R.layout.comment_list_item, parent, false);
            holder = new CommentViewHolder(v,listener);
        } else {
            View v = inflater.inflate(R.layout.nomore_data_layout, parent, false);
            holder = new NoMoreViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Positions 0 to size-1 are comments, and position == size is the footer. This matches
        // getItemViewType.
        if (position < comments.size()) {
            Comment comment = comments.get(position);
            (((CommentViewHolder) viewHolder).headImage).setImageURI(comment.getAuthorHeadUrl());
            (((CommentViewHolder) viewHolder).nameText).setText(comment.getAuthorName());
            (((CommentViewHolder) viewHolder).dateText).setText(comment.getDateline());
            (((CommentViewHolder) viewHolder).contentText).setText(Html.fromHtml(comment.getContent()));
        } else {
            // The footer was rebound and the list size has not changed since the previous bind.
            // Example: with 20 comments, the first bind stores 20 and shows the spinner. The next
            // bind with still 20 shows "no more".
            if(loadedCount == comments.size()) {
                (((NoMoreViewHolder) viewHolder).loadingBar).setVisibility(View.GONE);
                (((NoMoreViewHolder) viewHolder).noMoreText).setVisibility(View.VISIBLE);
            }else{
                // A grown list, or one refreshed to fewer comments, starts the footer afresh.
                loadedCount = comments.size();
                ((NoMoreViewHolder) viewHolder).loadingBar.setVisibility(View.VISIBLE);
                ((NoMoreViewHolder) viewHolder).noMoreText.setVisibility(View.GONE);
                // Fewer than 15 comments is treated as the last page, so "no more" shows at once.
                // Example: with 8 comments, the spinner is shown and then immediately hidden.
                if(comments.size() < 15){
                    loadedCount = comments.size();
                    (((NoMoreViewHolder) viewHolder).loadingBar).setVisibility(View.GONE);
                    (((NoMoreViewHolder) viewHolder).noMoreText).setVisibility(View.VISIBLE);
                }
                // For an empty list, the spinner is restored after the branch above hid it. Trace
                // with 0 comments: loadedCount becomes 0, the <15 branch shows "no more", then
                // this branch brings the spinner back. The next footer bind with 0 comments takes
                // the unchanged branch and shows "no more".
                if(loadedCount == 0){
                    (((NoMoreViewHolder) viewHolder).loadingBar).setVisibility(View.VISIBLE);
                    (((NoMoreViewHolder) viewHolder).noMoreText).setVisibility(View.GONE);
                }
            }
        }
    }

    //根据条件返回哪种布局
    @Override
    public int getItemViewType(int position) {
        // The index just past the last comment is the footer. Every other position is a comment.
        return position == comments.size() ? footerViewType : commentViewType;
    }

    @Override
    public int getItemCount() {
        // The footer adds one row, so an empty list still shows one row.
        return comments.size() + 1;
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView headImage;
        TextView nameText;
        TextView dateText;
        TextView contentText;

        public CommentViewHolder(View itemView, ItemSelectListener listener) {
            super(itemView);
            this.headImage = (SimpleDraweeView) itemView.findViewById(R.id.comlistitem_sdv_headimg);
            this.nameText = (TextView) itemView.findViewById(R.id.comlistitem_tv_name);
            this.dateText = (TextView) itemView.findViewById(R.id.comlistitem_tv_dateline);
            this.contentText = (TextView) itemView.findViewById(R.id.comlistitem_tv_content);
            // The listener is captured at creation time, so setListener affects only holders
            // created afterwards.
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        ItemSelectListener listener;

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be NO_POSITION (-1) during removal, and that value is
                // passed through as is.
                listener.setOnItemClickListener(v, getAdapterPosition());
            }
        }
    }

    /**
     * The footer holder has no click handling. Its two views are toggled only in onBindViewHolder.
     */
    class NoMoreViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingBar;
        TextView noMoreText;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            this.loadingBar = (ProgressBar) itemView.findViewById(R.id.nomore_pb_loading);
            this.noMoreText = (TextView) itemView.findViewById(R.id.nomore_tv_nomore);
        }
    }
}
