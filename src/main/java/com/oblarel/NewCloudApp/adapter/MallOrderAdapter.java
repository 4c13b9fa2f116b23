/*
 * Shows a user's mall orders, one inflated row per order, filling the order number, formatted
 * time, goods name, unit price times quantity, total and a state label. Rows are built in two
 * steps that share the adapter's itemView field. First onCreateViewHolder stores the inflated view
 * there, then the OrderViewHolder field initializers look up their TextViews from it. Clicks on a
 * row or on its transport text go to the ItemSelectListener with the holder's adapter position.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.javabean.juxiu.OrderService;
import com.oblarel.NewCloudApp.javabean.juxiu.OrderCode;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MallOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = "MallOrderRecyclerAda---";

    private ItemSelectListener itemClickListener;
    /**
     * The constructor overwrites this empty list with the caller's list, which the adapter reads
     * directly.
     */
    private List<OrderService> orders = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the most recently inflated row; OrderViewHolder reads it during construction, so it
     * must be set immediately before each holder is created.
     */
    private View itemView;

    public MallOrderAdapter(Context context, List<OrderService> orders) {
        this.context = context;
        this.orders = orders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This must come before the holder is constructed below, because the holder's field
        // initializers run before its constructor body and read this field.
        itemView = inflater.inflate(R.layout.item_myorder_list, parent, false);
        return new OrderViewHolder(itemView, itemClickListener);
    }

    /**
     * Lets a click listener map a reported position back to its order; it throws
     * IndexOutOfBoundsException for positions outside the list.
     */
    public OrderService getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every text and both visibilities are rewritten on each bind, because recycled holders
        // keep the previous order's values; for example, price 12.5 and quantity 2 show as
        // ￥12.5×2. getOrderState must be non-null for the SELLER_SENT comparison.
        OrderService order = orders.get(position);
        ((OrderViewHolder) holder).orderNoText.setText(order.getOrderNo());
        ((OrderViewHolder) holder).orderTimeText.setText(DateUtils.getOrderTime(order.getOrderTime()));
        ((OrderViewHolder) holder).goodsNameText.setText("商品名称：" + order.getGoodsName());
        ((OrderViewHolder) holder).goodsPriceText.setText("￥" + order.getGoodsPrice() + "×" + order.getGoodsNum());
        ((OrderViewHolder) holder).totalAmtText.setText("￥" + order.getTotalAmt());
        ((OrderViewHolder) holder).orderStateText.setText(OrderCode.getActionText(order.getOrderState()));

        //已发货
        if(order.getOrderState().equals("SELLER_SENT")){
            ((OrderViewHolder) holder).transportText.setVisibility(View.VISIBLE);
            ((OrderViewHolder) holder).noTransportText.setVisibility(View.GONE);
        }else{
            ((OrderViewHolder) holder).transportText.setVisibility(View.GONE);
            ((OrderViewHolder) holder).noTransportText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public void setItemClickListener(ItemSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * An inner class, so its field initializers can reach MallOrderAdapter.this.itemView; it must
     * be created right after that field is set to the view being passed in.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * These lookups run as field initializers, after super(view) but before the constructor
         * body, against the adapter's itemView rather than the view parameter.
         */
        TextView orderNoText = (TextView) MallOrderAdapter.this.itemView.findViewById(R.id.mallOrderNo_tv);
        TextView orderTimeText = (TextView) MallOrderAdapter.this.itemView.findViewById(R.id.mallOrderTime_tv);
        TextView goodsNameText = (TextView) MallOrderAdapter.this.itemView.findViewById(R.id.mallOrderName_tv);
        TextView goodsPriceText = (TextView) MallOrderAdapter.this.itemView.findViewById(R.id.mallOrderPrice_tv);
        TextView totalAmtText = (TextView) MallOrderAdapter.this.itemView.findViewById(R.id.mallTotalAmt_tv);
        TextView orderStateText = (TextView) MallOrderAdapter.this.itemView.findViewById(R.id.mallOrderState_btn);
        TextView transportText = (TextView) MallOrderAdapter.this.itemView.findViewById(R.id.mallTotalAmt_tv_transport);
        TextView noTransportText = (TextView) MallOrderAdapter.this.itemView.findViewById(R.id.mallTotalAmt_tv_notransport);
        ItemSelectListener itemClickListener;

        public OrderViewHolder(View view, ItemSelectListener itemClickListener) {
            super(view);
            this.itemClickListener = itemClickListener;
            // The transport text and the whole row share one handler; the listener can tell them
            // apart by the view argument.
            transportText.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Both the holder's captured listener and the adapter's current one must be non-null,
            // so clearing the adapter's listener silences existing rows even though they still
            // hold the old one.
            if (itemClickListener != null) {
                if (MallOrderAdapter.this.itemClickListener != null) {
                    itemClickListener.setOnItemClickListener(view, this.getAdapterPosition());
                }
            }
        }
    }
}
