/*
 * A RecyclerView row holder that finds child views by id once, caches them, and offers chainable
 * setters for text, visibility, checked state and Glide image loading. The constructor wires the
 * row itself for click and long click. bindClickListener and bindCheckListener route chosen
 * children to the same handlers. Each handler passes the view and the holder's current adapter
 * position to whichever item listener the adapter has set, and does nothing when none is set.
 */
package com.rensarel.billlibary.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.CropSquareTransformation;

import com.rensarel.billlibary.listener.OnItemCheckedListener;
import com.rensarel.billlibary.listener.OnItemClickListener;
import com.rensarel.billlibary.listener.OnItemLongClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 通用的ViewHolder
 */

public class CommonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    private static View sharedView;
    /**
     * Cache of looked-up child views keyed by resource id; getView fills it lazily.
     */
    SparseArray<View> views = new SparseArray<>();
    private Context context;
    private static String TAG = "CommonRecyclerView---";

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnItemCheckedListener checkedListener;

    public CommonViewHolder(View sharedView, Context context) {
        super(sharedView);
        sharedView.setOnClickListener(this);
        sharedView.setOnLongClickListener(this);
        this.context = context;
    }

    /**
     * Returns the cached view, or else looks it up in itemView and caches it; an id absent from
     * the layout throws NullPointerException. The cast to T is unchecked, so asking for the wrong
     * type fails with ClassCastException where the result is used.
     */
    public <T> T getView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        if (v == null) {
            throw new NullPointerException("获取子布局中的控件为空");
        }
        return (T) v;
    }

    public CommonViewHolder bindCheckListener(int viewId) {
        ((CheckBox) getView(viewId)).setOnCheckedChangeListener(this);
        return this;
    }

    /**
     * The child gets this holder as its click listener. The item click listener is then called
     * with the child view rather than the row, so the callback can tell them apart by id.
     */
    public CommonViewHolder bindClickListener(int viewId) {
        ((View) getView(viewId)).setOnClickListener(this);
        return this;
    }

    public CommonViewHolder setCheckBoxChecked(int viewId, boolean isChecked) {
        ((CheckBox) getView(viewId)).setChecked(isChecked);
        return this;
    }

    public CommonViewHolder setText2(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        ((View) getView(viewId)).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder loadImageWithPlaceholder(int viewId, String url, int default_img) {
        ImageView view = (ImageView) getView(viewId);
        Glide.with(context).load(url).into(view);
        return this;
    }

    public CommonViewHolder loadImage(int viewId, String url) {
        ImageView view = (ImageView) getView(viewId);
        Glide.with(context).load(url).into(view);
        return this;
    }

    public CommonViewHolder loadImageDefault(int viewId, String url) {
        // Same as loadImageCached with disk caching left on.
        return loadImageCached(viewId, url, true);
    }

    /**
     * The two branches differ only by the extra DiskCacheStrategy.NONE argument.
     */
    public CommonViewHolder loadImageCached(int viewId, String imgUrl, boolean cached) {
        // Both paths crop the image to a square. Passing false makes Glide skip the disk cache, so
        // the image is fetched again on each load.
        ImageView view = (ImageView) getView(viewId);
        if (!cached) {
            Glide.with(context)
                    .load(imgUrl)
                    .bitmapTransform(new CropSquareTransformation(context))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(view);
        } else {
            Glide.with(context)
                    .load(imgUrl)
                    .bitmapTransform(new CropSquareTransformation(context))
                    .into(view);
        }
        return this;
    }

    public CommonViewHolder setImageResource2(int viewId, int img) {
        ((ImageView) getView(viewId)).setImageResource(img);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // getAdapterPosition reports the row's current place in the adapter. RecyclerView
            // gives NO_POSITION (-1) when the holder is not bound to a position, and that value is
            // passed on unchanged.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemLongClickListener != null) {
            itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            // Returning true consumes the long press so no click follows; with no listener set,
            // returning false lets the normal click go ahead.
            return true;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkedListener != null) {
            checkedListener.onItemChecked(buttonView, isChecked, getAdapterPosition());
        }
    }


    /*================================以下是事件监听器===========================*/

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }
}
