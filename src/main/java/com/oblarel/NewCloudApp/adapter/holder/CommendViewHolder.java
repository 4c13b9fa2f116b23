/*
 * Shows a post row with forum name, title, view and comment counts, author and creation time. The
 * text comes from an ArticleSelectListener's ArticalInfo at bind, and fonts come from
 * MyApplication's static typefaces. A tap on the row reports "post" and the position given at
 * construction, with no article list.
 */
package com.oblarel.NewCloudApp.adapter.holder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.callback.ArticleSelectListener;
import com.oblarel.NewCloudApp.javabean.ArticalInfo;
import com.oblarel.NewCloudApp.jiuwei58099.R;

public class CommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = "IndexItCommViHolder---";
    private TextView forumNameView,titleView,viewsView,commentsView,authorView,dateView;
    private ArticleSelectListener clickListener;
    /**
     * Set once by the creator and sent as a string on click. It does not follow later moves of the
     * row, unlike getAdapterPosition.
     */
    private int position;

    public CommendViewHolder(@LayoutRes int resId, ViewGroup parent, ArticleSelectListener listener,int position){
        super(((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId,parent,false));

        forumNameView = (TextView) itemView.findViewById(R.id.indexitem_commend_forumname);
        titleView = (TextView) itemView.findViewById(R.id.indexitem_commend_title);
        viewsView = (TextView) itemView.findViewById(R.id.indexitem_commend_eye);
        commentsView = (TextView) itemView.findViewById(R.id.indexitem_commend_comment);
        authorView = (TextView) itemView.findViewById(R.id.indexitem_commend_author);
        dateView = (TextView) itemView.findViewById(R.id.indexitem_commend_datetime);

        clickListener = listener;
        this.position = position;
        itemView.setOnClickListener(this);
    }


    public void bind(ArticalInfo model){
        forumNameView.setText(model.getForumName());
        titleView.setText(model.getSubject());
        viewsView.setText(model.getViews());
        commentsView.setText(model.getReplies());
        authorView.setText(model.getAuthorName());
        dateView.setText(model.getCreateDatetime());

        // Fonts are set again on every bind. The title uses the light face and every other field
        // the regular face.
        forumNameView.setTypeface(MyApplication.typefaceRegular);
        viewsView.setTypeface(MyApplication.typefaceRegular);
        commentsView.setTypeface(MyApplication.typefaceRegular);
        titleView.setTypeface(MyApplication.typefaceLight);
        dateView.setTypeface(MyApplication.typefaceRegular);
        authorView.setTypeface(MyApplication.typefaceRegular);
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null){
            // Only the whole row listens for taps. The inner text views have no handlers of their
            // own.
            clickListener.onArticleSelected(v, getAdapterPosition(),"post", String.valueOf(position),null);
        }
    }
}
