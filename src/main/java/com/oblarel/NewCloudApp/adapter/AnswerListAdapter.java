/*
 * Feeds a RecyclerView with question rows built from a list of QAnswer objects, followed by one
 * footer row that shows either a loading layout or an end layout. getItemCount and getItemViewType
 * both reserve position answers.size() for the footer, and createItemHolder and bindItemHolder
 * branch on that same type or position. Each question's content is cut to 25 characters, and when
 * type is SEARCH every occurrence of keyword in the shown text is coloured red. A tap on a
 * question row goes to the ItemSelectListener with the row's adapter position, and setLoading
 * flips the footer state and refreshes the list.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.javabean.QAnswer;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

/**
 * 问答界面问题列表adapter
 */
public class AnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "QAnswerListAdapter--";
    private LayoutInflater inflater;

    private Context context;
    private List<QAnswer> answers;

    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    private ItemSelectListener listener;

    /**
     * Must not be null, because highlightKeyword calls isEmpty on it; the empty default makes
     * highlighting return the text unchanged.
     */
    private String keyword = "";//默认设置为"";
    public static final String SEARCH = "SEARCH";
    public static final String NORMAL = "NORMAL";
    /**
     * Only an exact match with SEARCH turns on highlighting. Neither setType nor setKeyword
     * refreshes rows, so the caller has to notify the adapter after changing them.
     */
    private String type = NORMAL;//默认加载普通列表

    /**
     * Starts true, so the footer shows its loading layout until setLoading(false) is called.
     */
    private boolean isLoading = true;

    public AnswerListAdapter(Context context, List<QAnswer> answers) {
        this.context = context;
        this.answers = answers;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Each question holder keeps the listener that was set when it was created, so setListener
     * must run before the first holders are made. Holders built earlier keep the older, possibly
     * null, listener.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.simple_footer, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_qanswer_qus_list, parent, false);
            holder = new AnswerViewHolder(view, listener);
        }

        return holder;
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        // With 10 answers, positions 0 to 9 are questions and position 10 is the footer, which
        // matches getItemViewType, so the cast below always receives a FooterViewHolder.
        if (position == answers.size()) {//设置最后一个item为footer
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if (isLoading) {
                footerViewHolder.loadLayout.setVisibility(View.VISIBLE);
                footerViewHolder.endLayout.setVisibility(View.GONE);
            } else {
                footerViewHolder.loadLayout.setVisibility(View.GONE);
                footerViewHolder.endLayout.setVisibility(View.VISIBLE);
            }
        } else {

            QAnswer item = answers.get(position);
            String text = item.getContent();
            AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;
            answerViewHolder.headImage.setImageURI(item.getAuthorHeadUrl());

            // Truncation runs before highlighting, so a keyword that appears only after the 25th
            // character is never coloured. For example, 30 characters of content show as their
            // first 25 plus "...".
            if (text.length() > 25) {
                text = text.substring(0, 25) + "...";
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);


            if (type.equals(SEARCH)) {//如果是搜索结果界面，text中的关键字设置为红色
                ssb = highlightKeyword(text);
                Log.e(TAG, "onBindViewHolder: 关键字着色");
            }

            answerViewHolder.questionText.setText(ssb);

            answerViewHolder.rewardText.setText(item.getAmount());
            answerViewHolder.dateText.setText(item.getCreateDatetime());
            answerViewHolder.answerCountText.setText(item.getAnswerCount());

            // getStatus must not be null. Only exactly "ACCEPT" shows the solved label with white
            // text; any other status shows the answer prompt with black text. Both branches set
            // the text, the colour and the background, so a recycled holder never keeps the
            // previous row's look.
            if (item.getStatus().equals("ACCEPT")) {
                answerViewHolder.statusText.setText("已解决");
                answerViewHolder.statusText.setTextColor(Color.parseColor("#FFFFFF"));
                answerViewHolder.statusText.setBackgroundResource(R.drawable.shape_btn_qa_list_false);
            } else {
                answerViewHolder.statusText.setText("去回答");
                answerViewHolder.statusText.setTextColor(Color.parseColor("#000000"));
                answerViewHolder.statusText.setBackgroundResource(R.drawable.shape_btn_qa_list_true);
            }

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder(((BaseViewHolder) holder), position);
    }


    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    //提问列表视图
    public class AnswerViewHolder extends BaseViewHolder implements View.OnClickListener {
        SimpleDraweeView headImage;
        TextView questionText;
        TextView rewardText;
        TextView dateText;
        TextView answerCountText;
        TextView statusText;
        private ItemSelectListener listener;


        public AnswerViewHolder(View itemView, ItemSelectListener listener) {
            super(itemView);
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.id_img_head);
            questionText = (TextView) itemView.findViewById(R.id.id_text_question);
            rewardText = (TextView) itemView.findViewById(R.id.answerlist_item_tv_rewardamount);
            dateText = (TextView) itemView.findViewById(R.id.answerlist_item_tv_datetime);
            answerCountText = (TextView) itemView.findViewById(R.id.answerlist_item_tv_num);
            statusText = (TextView) itemView.findViewById(R.id.questionlist_item_status);
            this.listener = listener;
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at click time, so it follows inserts and removals made
                // after binding; RecyclerView returns NO_POSITION while a layout update is
                // pending.
                listener.setOnItemClickListener(v, getAdapterPosition());
            }
        }

    }

    //加载更多
    public class FooterViewHolder extends BaseViewHolder {
        LinearLayout endLayout;
        LinearLayout loadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            endLayout = (LinearLayout) itemView.findViewById(R.id.simplefoot_ll_end);
            loadLayout = (LinearLayout) itemView.findViewById(R.id.simplefoot_ll_load);
        }
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setType(String type) {
        this.type = type;
    }


    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still shows one row.
        return answers.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position == answers.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 设置item状态
     *
     * @param isLoading true isLoading 正在加载数据, false 停止加载数据
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        // notifyDataSetChanged rebinds every row, and the footer picks up the new state in
        // bindItemHolder.
        notifyDataSetChanged();
    }


    /**
     * 高亮技术
     */
    private SpannableStringBuilder highlightKeyword(String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        //空关键字无需高亮
        if (keyword.isEmpty()) {
            return ssb;
        }
        //找出搜索关键字在所有字符串中的索引
        int indexOf = text.indexOf(keyword, 0);
        //查找所有符合条件的字符串创建并且高亮
        while (indexOf != -1) {
            ssb.setSpan(new ForegroundColorSpan(Color.RED), indexOf, indexOf + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            indexOf += keyword.length();
            //循环体的终止条件
            indexOf = text.indexOf(keyword, indexOf);
        }
        return ssb;
    }

}
