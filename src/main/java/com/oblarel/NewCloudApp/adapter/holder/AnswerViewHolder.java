/*
 * Shows a question row with a reward amount, a title and an action label whose text, color and
 * background depend on the question's status. Both the row and the action label report taps as
 * "question", with the position given at construction and the list from setArticles. The fourth
 * and fifth callback arguments come from construction and setArticles, not from bind.
 */
package com.oblarel.NewCloudApp.adapter.holder;

import android.content.Context;
import android.graphics.Color;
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

import java.util.List;

public class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView rewardView,titleView,actionView;
    private ArticleSelectListener clickListener;
    private int position;
    /**
     * Stays null until setArticles is called, and onClick passes on whatever it holds at that
     * moment.
     */
    private List<ArticalInfo> articles;

    public AnswerViewHolder(@LayoutRes int resId, ViewGroup parent, ArticleSelectListener listener,int position) {
        super(((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, parent, false));
        rewardView = (TextView) itemView.findViewById(R.id.indexitem_answer_rewardamount);
        titleView = (TextView) itemView.findViewById(R.id.indexitem_answer_title);
        actionView = (TextView) itemView.findViewById(R.id.indexitem_answer_toanswer);

        clickListener = listener;
        this.position = position;
        itemView.setOnClickListener(this);
        // The action label gets the same handler as the row, so a tap on either reports the same
        // event.
        actionView.setOnClickListener(this);
    }

    public void setArticles(List<ArticalInfo> articles) {
        this.articles = articles;
    }


    public void bind(ArticalInfo model){
        rewardView.setText(model.getRewardAmount());
        titleView.setText(model.getSubject());
        titleView.setTypeface(MyApplication.typefaceRegular);
        rewardView.setTypeface(MyApplication.typefaceLight);
        // The constant comes first, so a null status falls to the else branch. Only the exact
        // value "ACCEPT" shows 已解决 with white text and the list_false shape. Any other value shows
        // 去回答 with black text and the list_true shape.
        if ("ACCEPT".equals(model.getQuestionStatus())) {
            actionView.setText("已解决");
            actionView.setTextColor(Color.parseColor("#FFFFFF"));
            actionView.setBackgroundResource(R.drawable.shape_btn_qa_list_false);
        }else {
            actionView.setText("去回答");
            actionView.setTextColor(Color.parseColor("#000000"));
            actionView.setBackgroundResource(R.drawable.shape_btn_qa_list_true);
        }
        actionView.setTypeface(MyApplication.typefaceLight);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null){
            // The tapped view's id is set to -1 before the listener sees it.
            v.setId(-1);
            clickListener.onArticleSelected(v, getAdapterPosition(),"question", String.valueOf(position),articles);
        }
    }
}
