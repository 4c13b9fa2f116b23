/*
 * Binds Order objects to RecyclerView rows showing id, date, goods, seller, unit price, quantity,
 * credit and a status label. OrderCode turns the status into both the status label and the action
 * button text, and status "5" shows the transport view instead of the no-transport view. The
 * action view, the transport view and the whole row all send clicks to one ItemSelectListener with
 * the row's adapter position, so the listener tells them apart by the clicked view.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.javabean.Order;
import com.oblarel.NewCloudApp.javabean.juxiu.OrderCode;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

/**
 * 订单界面所有订单列表adapter
 */
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "OrderListAdapter---";
    LayoutInflater inflater;
    Context context;
    List<Order> orders;
    ItemSelectListener listener;


    /**
     * The inflater comes from the caller and is used for every row; this constructor does not
     * build one from the context.
     */
    public OrderListAdapter(Context context, List<Order> orders, LayoutInflater inflater) {
        this.orders = orders;
        this.context = context;
        this.inflater = inflater;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.order_list_item, parent, false);
        // The holder keeps the listener that is current at creation, so setListener should be
        // called before the list first lays out.
        OrderHolder orderHolder = new OrderHolder(view, listener);
        return orderHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Order order = orders.get(position);
        // Logs the whole order at error level on every bind, including the rebinds that happen
        // while scrolling.
        Log.e(TAG, "逛茶馆订单" + order.toString());
        ((OrderHolder) holder).orderId.setText(order.getTradeLogId());
        ((OrderHolder) holder).date.setText(order.getSubmitDate());
        ((OrderHolder) holder).trackMessage.setText(order.getMessage());
        ((OrderHolder) holder).trackName.setText(order.getGoodsName());
        ((OrderHolder) holder).trackStatus.setText(OrderCode.getValues(order.getStatus()) + "");
        ((OrderHolder) holder).sellerName.setText(order.getSellerName());
        ((OrderHolder) holder).price.setText(order.getPrice());
        ((OrderHolder) holder).number.setText(order.getQuality());
        ((OrderHolder) holder).totalPrice.setText(order.getCredit());
        ((OrderHolder) holder).cancel.setText(OrderCode.getActionText(order.getStatus()));

        // getStatus must not be null. Exactly one of transport and noTransport is visible after
        // every bind, so a recycled row never keeps the previous order's choice.
        if (order.getStatus().equals("5")) {
            ((OrderHolder) holder).transport.setVisibility(View.VISIBLE);
            ((OrderHolder) holder).noTransport.setVisibility(View.GONE);
        } else {
            ((OrderHolder) holder).transport.setVisibility(View.GONE);
            ((OrderHolder) holder).noTransport.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public int getItemCount() {
        return orders.size();
    }

    class OrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemSelectListener listener;
        TextView orderId;
        TextView date;
        TextView trackMessage;
        TextView trackName;
        TextView trackStatus;
        TextView sellerName;
        TextView price;
        TextView number;
        TextView totalPrice;
        TextView cancel;
        TextView transport;
        TextView noTransport;

        public OrderHolder(View itemView, ItemSelectListener listener) {
            super(itemView);
            orderId = (TextView) itemView.findViewById(R.id.orderitem_tv_orderId);
            date = (TextView) itemView.findViewById(R.id.orderitem_tv_date);
            trackMessage = (TextView) itemView.findViewById(R.id.orderitem_tv_trackMessage);
            trackName = (TextView) itemView.findViewById(R.id.orderitem_tv_trackName);
            trackStatus = (TextView) itemView.findViewById(R.id.orderitem_tv_trackStatus);
            sellerName = (TextView) itemView.findViewById(R.id.orderitem_tv_sellername);
            price = (TextView) itemView.findViewById(R.id.orderitem_tv_price);
            number = (TextView) itemView.findViewById(R.id.orderitem_tv_number);
            totalPrice = (TextView) itemView.findViewById(R.id.orderitem_tv_totalprice);
            cancel = (TextView) itemView.findViewById(R.id.orderitem_tv_cancle);
            transport = (TextView) itemView.findViewById(R.id.orderitem_tv_transport);
            noTransport = (TextView) itemView.findViewById(R.id.orderitem_tv_notransport);
            this.listener = listener;
            // All three views share this handler, so one row can report clicks from three
            // different views with the same position.
            cancel.setOnClickListener(this);
            transport.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // v is the action view, the transport view or the whole item. The position is
                // looked up at click time rather than stored at bind time.
                listener.setOnItemClickListener(v, getAdapterPosition());
            }
        }
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }
}
