/*
 * Shows one album entry: a short title, a title, view and reply counts, and an image taken from a
 * URI. bind fills these from an ArticalInfo and sets fonts from MyApplication's static typefaces.
 * A tap on the row reports "album" and the position given at construction to an
 * ArticleSelectListener, with no list.
 */
package com.oblarel.NewCloudApp.adapter.holder;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.callback.ArticleSelectListener;
import com.oblarel.NewCloudApp.javabean.ArticalInfo;
import com.oblarel.NewCloudApp.jiuwei58099.R;

public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView miniTitleView,titleView,eyeView,commentView;
    private ArticleSelectListener clickListener;
    private ImageView imageView;
    /**
     * This is the position handed over by the creator, sent as a string on click. It is separate
     * from getAdapterPosition, which is sent alongside it.
     */
    private int position;

    public AlbumViewHolder(@LayoutRes int resId, ViewGroup parent, ArticleSelectListener listener,int position) {
        super(((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId,parent,false));

        miniTitleView = (TextView) itemView.findViewById(R.id.indexitem_album_minititle);
        titleView = (TextView) itemView.findViewById(R.id.indexitem_album_title);
        eyeView = (TextView) itemView.findViewById(R.id.indexitem_album_eye);
        commentView = (TextView) itemView.findViewById(R.id.indexitem_album_comment);
        imageView = (ImageView) itemView.findViewById(R.id.indexitem_album_image);

        clickListener = listener;
        this.position = position;
        itemView.setOnClickListener(this);
    }

    public void bind(ArticalInfo model){
        miniTitleView.setText(model.getMiniSubject());
        titleView.setText(model.getSubject());
        eyeView.setText(model.getViews());
        commentView.setText(model.getReplies());
        // The URL string is parsed into a Uri and given to a plain ImageView, not a Fresco view.
        imageView.setImageURI(Uri.parse(model.getImgUrl()));

        // The typefaces are read from static fields on every bind: bold for the title, light for
        // the short title, regular for both counts.
        titleView.setTypeface(MyApplication.typefaceBold);
        miniTitleView.setTypeface(MyApplication.typefaceLight);
        eyeView.setTypeface(MyApplication.typefaceRegular);
        commentView.setTypeface(MyApplication.typefaceRegular);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null){
            // No article list is passed for album taps, so the last argument is always null.
            clickListener.onArticleSelected(v, getAdapterPosition(),"album", String.valueOf(position),null);
        }
    }
}
