/*
 * Shows goods rows (image, name, price) taken from a list of Trade objects. The list starts empty
 * and is replaced whole by setTrades, which redraws every row. Both the whole row and its buy view
 * report clicks to the same ItemSelectListener with the row position. The receiver tells them
 * apart by the View it is given.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.javabean.Trade;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;

import java.util.ArrayList;
import java.util.List;

public class DeliciousBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    /**
     * Starts as an empty list, so getItemCount returns 0 before the first setTrades call.
     */
    List<Trade> trades = new ArrayList<Trade>();
    ItemSelectListener listener;

    private static final String TAG = "DeliciousbookAdapter---";

    public DeliciousBookAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.delicious_book_item, parent, false);
        // The listener is captured here, so call setListener before rows are created.
        RecyclerView.ViewHolder holder = new DeliciousBookViewHolder(v, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Trade trade = trades.get(position);
        (((DeliciousBookViewHolder) viewHolder).image).setImageURI(trade.getImgUrl());
        (((DeliciousBookViewHolder) viewHolder).nameText).setText(trade.getGoodsName());
        (((DeliciousBookViewHolder) viewHolder).priceText).setText(trade.getPrice());
    }

    @Override
    public int getItemCount() {
        return trades.size();
    }

    public void setTrades(List<Trade> trades) {
        // Stores the given list itself, not a copy. notifyDataSetChanged then rebinds every
        // visible row.
        this.trades = trades;
        notifyDataSetChanged();
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    class DeliciousBookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView image;
        TextView nameText;
        TextView priceText;
        TextView buyButton;

        public DeliciousBookViewHolder(View itemView, ItemSelectListener listener) {
            super(itemView);
            this.image = (SimpleDraweeView) itemView.findViewById(R.id.deliciousbook_sdv_bookimg);
            this.nameText = (TextView) itemView.findViewById(R.id.deliciousbook_tv_bookname);
            this.priceText = (TextView) itemView.findViewById(R.id.deliciousbook_tv_bookprice);
            this.buyButton = (TextView) itemView.findViewById(R.id.deliciousbook_tv_buy);

            this.listener = listener;
            // The buy view and the row share one handler. Because v is either buyButton or
            // itemView, the listener can branch on which was clicked.
            buyButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        ItemSelectListener listener;

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Position is NO_POSITION (-1) if the row is being removed at the moment of the
                // click.
                listener.setOnItemClickListener(v, getAdapterPosition());
            }
        }
    }
}
