/*
 * Shows one advertisement image in an inflated row through Fresco's SimpleDraweeView. A tap on
 * either the row or the image goes to an ArticleSelectListener with the type "ad" and the position
 * given at construction.
 */
package com.oblarel.NewCloudApp.adapter.holder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.callback.ArticleSelectListener;
import com.oblarel.NewCloudApp.javabean.ArticalInfo;
import com.oblarel.NewCloudApp.jiuwei58099.R;

public class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = "IndexItemADViewHolde---";
    private SimpleDraweeView adImage;
    private ArticleSelectListener clickListener;
    /**
     * The position passed in by the creator is sent as a string on click, apart from the adapter
     * position of this row.
     */
    private int position;

    public AdViewHolder(@LayoutRes int resId , ViewGroup parent, ArticleSelectListener listener,int position) {
        super(((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId,parent,false));
        adImage = (SimpleDraweeView) itemView.findViewById(R.id.indexitem_ad_image);
        clickListener = listener;
        this.position = position;
        itemView.setOnClickListener(this);
        // The row and the image share this one handler, so a tap on either one reaches onClick.
        adImage.setOnClickListener(this);
    }

    public void bind(ArticalInfo model){
        adImage.setImageURI(model.getImgUrl());
        Log.e(TAG, "广告的地址为" + model.getAdUrl());
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null){
            // Before the callback, the tapped view's id is replaced with -1, so the listener gets
            // a view whose id no longer matches its layout id.
            v.setId(-1);
            clickListener.onArticleSelected(v, getAdapterPosition(),"ad", String.valueOf(position),null);
        }
    }
}
