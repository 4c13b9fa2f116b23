/*
 * Loads one image from a URL string into a Fresco SimpleDraweeView. A tap on the image goes to an
 * ItemPressListener with the position given at construction and the holder's current layout
 * position.
 */
package com.oblarel.NewCloudApp.adapter.holder;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.callback.ItemPressListener;
import com.oblarel.NewCloudApp.jiuwei58099.R;

public class MomentFrescoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private SimpleDraweeView imageView;
    private ItemPressListener clickListener;

    private int position;

    public MomentFrescoViewHolder(View itemView,int position,ItemPressListener listener) {
        super(itemView);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.momentitem_iv_image);
        imageView.setOnClickListener(this);

        this.position = position;
        clickListener = listener;
    }


    public void bindUrl(String url){
        imageView.setImageURI(Uri.parse(url));
    }



    @Override
    public void onClick(View v) {
        if (clickListener != null){
            // Two positions are sent: the one fixed at construction, and getPosition, which
            // reflects where this holder now sits in its own list.
            clickListener.onItemPressed(v,position,getPosition());
        }
    }
}
