package com.rensarel.billlibary.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.rensarel.billlibary.holder.CommonViewHolder;
import com.rensarel.billlibary.listener.OnItemCheckedListener;
import com.rensarel.billlibary.listener.OnItemClickListener;

import java.util.List;

/**
 * 通用的RecyclerView.Adapter
 * Every row is a CommonViewHolder of the one item layout; subclasses fill it in
 * onBindViewHolder after calling super. An optional footer row after the data shows the
 * loading state set by setLoadingStatus.
 */
public class CommonAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    protected Context context;
    protected List<T> datas;
    private int layoutId;
    private LayoutInflater inflater;

    private boolean hasFooter = false;
    private boolean loading = false;

    private OnItemClickListener clickListener;
    private OnItemCheckedListener checkedListener;

    /**
     * The list is kept by reference, so the caller changes it and then calls notifyDataSetChanged.
     */
    public CommonAdapter(Context context, List<T> datas, @LayoutRes int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.simple_footer, parent, false);
            return new CommonViewHolder(view, context);
        }
        View view = inflater.inflate(layoutId, parent, false);
        return new CommonViewHolder(view, context);
    }

    /**
     * Sets the footer's state, or hands the listeners to an item holder. Subclasses call this
     * first and then bind the item unless isFooterView(position).
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonHolder = (CommonViewHolder) holder;
        if (isFooterView(position)) {
            commonHolder.setVisible(R.id.simplefoot_ll_load, loading)
                    .setVisible(R.id.simplefoot_ll_end, !loading);
        } else {
            commonHolder.setOnItemClickListener(clickListener);
            commonHolder.setOnItemCheckedListener(checkedListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterView(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return datas.size() + (hasFooter ? 1 : 0);
    }

    /**
     * The footer, when there is one, is the row right after the last data item.
     */
    public boolean isFooterView(int position) {
        return hasFooter && position == datas.size();
    }

    public void isHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    /**
     * true shows the footer's loading row, false its end row.
     */
    public void setLoadingStatus(boolean loading) {
        this.loading = loading;
        if (hasFooter) {
            notifyItemChanged(datas.size());
        }
    }

    /*================================以下是事件监听器===========================*/

    public void setOnClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnCheckedChangeListener(OnItemCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }
}
