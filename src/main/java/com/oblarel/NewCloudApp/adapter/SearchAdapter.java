/*
 * Lists Search entries in a RecyclerView in one of two modes, hot searches or search history,
 * fixed by the constructor. getItemViewType returns that single mode for every position, so all
 * rows of one adapter use the same layout and holder class, and binding only sets the subject
 * text. A tap on a row goes to the ItemSelectListener with the adapter position.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.javabean.Search;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

/**
 * 搜索界面adapter
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Search> searches;

    /**
     * These two values only tell the modes apart as view types. The constructor's viewType must be
     * one of them, because only these two get a layout and a holder.
     */
    public static final int TYPE_HOT = 0x0110;
    public static final int TYPE_HISTORY = 0x0120;
    private ItemSelectListener listener;
    /**
     * The constructor always overwrites this default with its argument.
     */
    private int viewType = TYPE_HOT;//默认加载

    public SearchAdapter(Context context, List<Search> searches, int viewType) {
        this.context = context;
        this.searches = searches;
        this.viewType = viewType;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // This parameter shadows the field but carries the same value, because getItemViewType
        // returns the field for every position.
        if (viewType == TYPE_HOT) {

            View view = inflater.inflate(R.layout.search_item_hot, parent, false);
            viewHolder = new HotViewHolder(view, listener);
        } else if (viewType == TYPE_HISTORY) {
            View view = inflater.inflate(R.layout.item_search_hot_list, parent, false);
            viewHolder = new HistoryViewHolder(view, listener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Search search = searches.get(position);
        // The cast follows the field, and so does the holder created in onCreateViewHolder, so the
        // two always agree.
        if (viewType == TYPE_HOT) {
            ((HotViewHolder) holder).contentText.setText(search.getSubject());
        } else if (viewType == TYPE_HISTORY) {
            ((HistoryViewHolder) holder).contentText.setText(search.getSubject());
        }

    }


    class HotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView contentText;
        ItemSelectListener listener;

        public HotViewHolder(View itemView, ItemSelectListener listener) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.search_hotitem_content);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.setOnItemClickListener(v, getAdapterPosition());
            }
        }


    }

    class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView contentText;
        ItemSelectListener listener;

        public HistoryViewHolder(View itemView, ItemSelectListener listener) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.search_historyitem_content);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.setOnItemClickListener(v, getAdapterPosition());
            }
        }
    }

    /**
     * Holders copy the listener in their constructors, so setListener should be called before rows
     * are created.
     */
    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }


    @Override
    public int getItemCount() {
        return searches.size();
    }
}
