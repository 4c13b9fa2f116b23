/*
 * Shows one RecyclerView row per MyMessage, with its username, time and content. Text colour
 * follows the message's isNew flag, and a tap on a row passes the view and its current adapter
 * position to the ItemSelectListener.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.javabean.MyMessage;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

/**
 * 我的消息界面adapter
 */
public class MyMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Copied into each holder in onCreateViewHolder, so setListener has to be called before the
     * list first lays out. Holders created earlier keep whatever listener was set at the time.
     */
    ItemSelectListener listener;
    LayoutInflater inflater;

    Context context;
    List<MyMessage> messages;

    public MyMessageAdapter(Context context, List<MyMessage> messages) {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mynews_list_item, parent, false);
        // All rows share one layout and one holder type, which is why the unchecked casts in
        // onBindViewHolder hold.
        MyMessageHolder holder = new MyMessageHolder(view, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyMessage message = messages.get(position);
        ((MyMessageHolder) holder).username.setText(message.getUsername());
        ((MyMessageHolder) holder).time.setText(message.getDateline());
        ((MyMessageHolder) holder).title.setText(message.getContent());

        // getIsNew must not be null. "1" colours all three texts black and "0" colours them light
        // grey. Any other value sets no colour, so a recycled row keeps the colours of the message
        // it showed before.
        if (message.getIsNew().equals("1")) {
            ((MyMessageHolder) holder).title.setTextColor(Color.parseColor("#000000"));
            ((MyMessageHolder) holder).username.setTextColor(Color.parseColor("#000000"));
            ((MyMessageHolder) holder).time.setTextColor(Color.parseColor("#000000"));
        } else if (message.getIsNew().equals("0")) {
            ((MyMessageHolder) holder).title.setTextColor(Color.parseColor("#cccccc"));
            ((MyMessageHolder) holder).username.setTextColor(Color.parseColor("#cccccc"));
            ((MyMessageHolder) holder).time.setTextColor(Color.parseColor("#cccccc"));
        }
    }

    @Override
    public int getItemCount() {
        // There is no header or footer, so list indices and adapter positions are the same.
        return messages.size();
    }


    /**
     * No position is stored. The value passed on click is read from getAdapterPosition() at click time, so
     * rebinding needs no update here.
     */
    class MyMessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemSelectListener listener;
        TextView username;
        TextView time;
        TextView title;

        public MyMessageHolder(View itemView, ItemSelectListener listener) {
            super(itemView);
            username = (TextView) itemView.findViewById(R.id.mynews_listtv_username);
            time = (TextView) itemView.findViewById(R.id.mynews_listtv_time);
            title = (TextView) itemView.findViewById(R.id.mynews_listtv_title);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.setOnItemClickListener(v, getAdapterPosition());
            }
        }
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }
}
