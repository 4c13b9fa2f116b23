/*
 * Shows an audio entry with a title, a date and a play button whose image shows whether this entry
 * is the one now playing. bind stores the ArticalInfo that updatePlayState later checks by id, so
 * bind must come before any updatePlayState call with a non-null id. Taps on the row, the play
 * button and the content button all go to one listener with "fm", the position given at
 * construction and the list from setArticles.
 */
package com.oblarel.NewCloudApp.adapter.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.callback.ArticleSelectListener;
import com.oblarel.NewCloudApp.javabean.ArticalInfo;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

public class FmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final String TAG = "IndexItemFMHol---";
    private ImageView playButton;
    private TextView titleView,dateView;
    private ImageButton contentButton;
    private ArticleSelectListener clickListener;
    private int position;

    /**
     * Null until setArticles is called. onClick passes it as it is.
     */
    private List<ArticalInfo> articles;
    private ArticalInfo article;
    /**
     * Holds the play button's current AnimationDrawable. It is taken again after each image
     * change, because setImageResource replaces the drawable.
     */
    private AnimationDrawable animation;

    public FmViewHolder(@LayoutRes int resId, ViewGroup parent, ArticleSelectListener listener,int position) {
        super(((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId,parent,false));

        playButton = (ImageView) itemView.findViewById(R.id.indexitem_fm_paly);
        titleView = (TextView) itemView.findViewById(R.id.indexitem_fm_title);
        dateView = (TextView) itemView.findViewById(R.id.indexitem_fm_datetime);
        contentButton = (ImageButton) itemView.findViewById(R.id.indexitem_fm_content);


        clickListener = listener;
        this.position = position;
        itemView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        contentButton.setOnClickListener(this);
        // setOnClickListener replaces any earlier listener, so this second call leaves the play
        // button with the same single handler.
        playButton.setOnClickListener(this);
        // The cast works only if the layout's play image is an AnimationDrawable or null; any
        // other drawable type throws ClassCastException here.
        animation = (AnimationDrawable) playButton.getDrawable();
    }

    @SuppressLint("LongLogTag")
    public void bind(ArticalInfo model){
        article = model;
        titleView.setText(model.getSubject());
        dateView.setText(model.getCreateDatetime());

        titleView.setTypeface(MyApplication.typefaceRegular);
        dateView.setTypeface(MyApplication.typefaceRegular);

    }

    public void setArticles(List<ArticalInfo> articles) {
        this.articles = articles;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null){
            // Every clickable view lands here, so the listener has to tell play and content taps
            // apart by the view it receives.
            clickListener.onArticleSelected(v, getAdapterPosition(), "fm", String.valueOf(position), articles);
        }
    }

    @SuppressLint("LongLogTag")
    public void updatePlayState(String playId) {
        if (playId == null) {
            playButton.setImageResource(R.drawable.icon_play_btn_index_fm);
        }else {
            // Throws NullPointerException if bind has not run yet, or if the article's id is null.
            if (article.getArticleId().equals(playId)) {
                playButton.setImageResource(R.drawable.fm_playing);
                // The drawable must be read again after setImageResource; starting the old
                // reference would animate a drawable that is no longer shown.
                animation = (AnimationDrawable) playButton.getDrawable();
                animation.start();
            } else {
                playButton.setImageResource(R.drawable.icon_play_btn_index_fm);
            }
        }
    }
}
