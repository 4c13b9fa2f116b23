/*
 * Shows the image URLs of one moment. When there is exactly one image and a non-empty caption,
 * rows use moment_item_one with MomentGlideViewHolder; otherwise they use moment_item with
 * MomentFrescoViewHolder. Both onCreateViewHolder and onBindViewHolder evaluate the same condition
 * on images and caption. The holder type therefore matches the cast as long as neither value
 * changes after creation.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblarel.NewCloudApp.adapter.holder.MomentFrescoViewHolder;
import com.oblarel.NewCloudApp.adapter.holder.MomentGlideViewHolder;
import com.oblarel.NewCloudApp.callback.ItemPressListener;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

public class MomentImagesAdapter extends RecyclerView.Adapter {

    List<String> images;

    Context context;

    LayoutInflater inflater;

    ItemPressListener momentListener;

    /**
     * Passed unchanged to whichever holder is created.
     */
    int momentType;

    String caption;

    public MomentImagesAdapter(List<String> images, Context context, int momentType,
                               ItemPressListener momentListener,String caption) {
        this.images = images;
        this.context = context;
        this.momentListener = momentListener;
        inflater = LayoutInflater.from(this.context);
        this.momentType = momentType;
        this.caption = caption;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // The choice is made per adapter, not per row, since getItemViewType is not overridden;
        // for example, one image with caption "hi" takes this branch, while two images take the
        // other even with a caption.
        if (images.size() == 1 && !TextUtils.isEmpty(caption)){

            View view = inflater.inflate(R.layout.moment_item_one, parent, false);

            holder = new MomentGlideViewHolder(view, momentType, momentListener,context,caption);

        }else {

            View view = inflater.inflate(R.layout.moment_item, parent, false);

            holder = new MomentFrescoViewHolder(view, momentType, momentListener);

        }

        return holder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (images.size() == 1 && !TextUtils.isEmpty(caption)){

            ((MomentGlideViewHolder) holder).load(images.get(position));

        }else {

            ((MomentFrescoViewHolder) holder).bindUrl(images.get(position));

        }

    }


    @Override
    public int getItemCount() {
        return images.size();
    }


}
