/*
 * Shows an investment entry: a short title, a title and a reward rate followed by a percent sign.
 * Fonts come from MyApplication's static typefaces. A tap on the row reports "investment" with the
 * position given at construction and no article list.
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

public class InvestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView miniTitleView,titleView,rewardRateView,rewardView;
    private ArticleSelectListener clickListener;
    /**
     * The creator's position, sent as a string on click next to the current adapter position.
     */
    private int position;

    public InvestViewHolder(@LayoutRes int resId, ViewGroup parent, ArticleSelectListener listener,int position) {
        super(((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, parent, false));

        miniTitleView = (TextView) itemView.findViewById(R.id.indexitem_invest_minititle);
        titleView = (TextView) itemView.findViewById(R.id.indexitem_invest_title);
        rewardRateView = (TextView) itemView.findViewById(R.id.indexitem_invest_rewardrate);
        rewardView = (TextView) itemView.findViewById(R.id.indexitem_invest_reward);

        clickListener = listener;
        this.position = position;
        itemView.setOnClickListener(this);
    }

    public void bind(ArticalInfo model){
        miniTitleView.setText(model.getMiniSubject());
        titleView.setText(model.getSubject());
        // The rate is turned into text and "%" is added, so 8.5 shows as "8.5%". A null object
        // rate would show as "null%".
        rewardRateView.setText(model.getRewardRate()+""+"%");

        // The rate uses the bold face and both titles use the light face.
        titleView.setTypeface(MyApplication.typefaceLight);
        miniTitleView.setTypeface(MyApplication.typefaceLight);
        titleView.setTypeface(MyApplication.typefaceLight);
        rewardRateView.setTypeface(MyApplication.typefaceBold);
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null){
            // The article list argument is always null for investment taps.
            clickListener.onArticleSelected(v, getAdapterPosition(),"investment", String.valueOf(position),null);
        }

    }
}
