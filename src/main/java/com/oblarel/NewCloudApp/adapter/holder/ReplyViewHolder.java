/*
 * Renders one reply as a single line with names colored green, and forwards taps to the press
 * listener's long-press callback with both the position given at construction and this row's own
 * position.
 */
package com.oblarel.NewCloudApp.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.oblarel.NewCloudApp.callback.ItemPressListener;
import com.oblarel.NewCloudApp.javabean.ReplyInfo;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.widget.TextViewWithFont;

public class ReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextViewWithFont contentView;
    private Context context;
    /**
     * Fixed at construction and reported first on tap; the row's own position is read fresh in
     * onClick.
     */
    private int position;
    private ItemPressListener listener;

    public ReplyViewHolder(Context context, View itemView, ItemPressListener listener, int position) {
        super(itemView);
        this.context = context;
        contentView = (TextViewWithFont) itemView.findViewById(R.id.content);
        contentView.setOnClickListener(this);
        this.listener = listener;
        this.position = position;
    }

    public void bindReply(ReplyInfo reply) {
        int green = context.getResources().getColor(R.color.green_bg);
        ForegroundColorSpan userColor = new ForegroundColorSpan(green);
        String authorName = reply.getAuthorName();
        String repliedName = reply.getRepliedName();
        String content = reply.getContent();
        StringBuilder spanText = new StringBuilder("");
        SpannableStringBuilder builder;
        //不是回复谁的评论
        if (TextUtils.isEmpty(repliedName)) {
            spanText.append(authorName).append(":").append(" ").append(content);
            builder = new SpannableStringBuilder(spanText.toString());
            builder.setSpan(userColor, 0, authorName.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {//回复谁的评论
            spanText.append(authorName).append(" 回复 ").append(repliedName).append(" ").append(content);
            builder = new SpannableStringBuilder(spanText.toString());
            ForegroundColorSpan repliedColor = new ForegroundColorSpan(green);
            builder.setSpan(userColor, 0, authorName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The separator " 回复 " is four characters, so the replied name starts at
            // authorName.length()+4; for author "ab" and replied name "cd" this span covers 6 to
            // 8.
            builder.setSpan(repliedColor,authorName.length()+4,authorName.length()+4+repliedName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        contentView.setText(builder);
    }

    @Override
    public void onClick(View v) {
        // A plain tap is reported through onItemLongPressed, with the fixed position first and
        // getPosition() second.
        listener.onItemLongPressed(v,position,getPosition());
    }
}
