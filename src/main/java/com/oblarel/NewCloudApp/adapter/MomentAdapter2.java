/*
 * Shows a feed of moments followed by one footer row that indicates loading or the end of the
 * list. getItemCount adds one to the moment count, and the position equal to the moment count gets
 * the footer type. setLoading changes the footer flag and refreshes the whole list. The two
 * listeners are handed to each MomentViewHolder when it is created.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblarel.NewCloudApp.adapter.holder.MomentViewHolder;
import com.oblarel.NewCloudApp.callback.CheckedChangeListener;
import com.oblarel.NewCloudApp.callback.ItemPressListener;
import com.oblarel.NewCloudApp.javabean.Moment;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

public class MomentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MomentAdapter---";
    /**
     * These are distinct view type ids that separate moment rows from the footer.
     */
    private final int momentViewType = 0x110;
    private final int footerViewType = 0x220;
    private boolean loading = false;

    List<Moment> moments;
    Context context;
    LayoutInflater inflater;

    private ItemPressListener momentListener;
    private CheckedChangeListener commentListener;

    public MomentAdapter2(List<Moment> moments, Context context) {
        this.moments = moments;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == momentViewType) {

            View view = inflater.inflate(R.layout.frag_moment_item, parent, false);

            // momentListener and commentListener are read here, so they must be set before the
            // list is first shown for holders to receive them.
            holder = new MomentViewHolder(view, context, momentListener, commentListener);

        } else if (viewType == footerViewType) {

            View view = inflater.inflate(R.layout.simple_footer, parent, false);
            holder = new LoadMoreViewHolder(view);

        } else {
            throw new NullPointerException("不能创建有效的缓存器");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == momentViewType) {

            ((MomentViewHolder) holder).bindMoment(moments.get(position));

        } else if (getItemViewType(position) == footerViewType) {

            LoadMoreViewHolder fHolder = (LoadMoreViewHolder) holder;

            // Exactly one of loadView and endView is visible at a time.
            if (loading) {

                fHolder.loadView.setVisibility(View.VISIBLE);

                fHolder.endView.setVisibility(View.GONE);

            } else {

                fHolder.loadView.setVisibility(View.GONE);

                fHolder.endView.setVisibility(View.VISIBLE);

            }

        }

    }

    /**
     * Calls notifyDataSetChanged, so every row, not only the footer, is rebound; like any adapter
     * change, it must run on the main thread.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return moments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 moments give positions 0 to 4 as moments and 5 as the footer; an empty feed
        // shows the footer alone at position 0.
        return position == moments.size() ? footerViewType : momentViewType;
    }

    public void setMomentListener(ItemPressListener momentListener) {
        this.momentListener = momentListener;
    }

    public void setCommentListener(CheckedChangeListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * An inner holder whose two layouts come from simple_footer and are toggled in
     * onBindViewHolder.
     */
    class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        LinearLayout loadView;
        LinearLayout endView;

        public LoadMoreViewHolder(View view) {

            super(view);

            loadView = (LinearLayout) view.findViewById(R.id.simplefoot_ll_load);

            endView = (LinearLayout) view.findViewById(R.id.simplefoot_ll_end);

        }
    }

}
