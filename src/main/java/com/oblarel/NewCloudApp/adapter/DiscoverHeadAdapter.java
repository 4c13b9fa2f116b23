/*
 * Shows each string of the list given at construction as a title in its own row. There is one view
 * type and no click handling.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

public class DiscoverHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> items;
    private LayoutInflater inflater;

    public DiscoverHeadAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        // The list is stored by reference, and the adapter offers no setter, so its contents
        // change only through the caller's list.
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_discover_head, parent, false);
        RecyclerView.ViewHolder holder = new HeadViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // position runs from 0 to size-1, as given by getItemCount.
        String item = items.get(position);
        ((HeadViewHolder) viewHolder).titleText.setText(item);

    }

    @Override
    public int getItemCount() {
        // One row per string.
        return items.size();
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public SimpleDraweeView bgImage;

        public HeadViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.id_head_item_tv);
            // The holder also finds a SimpleDraweeView, which onBindViewHolder does not set.
            this.bgImage = (SimpleDraweeView) itemView.findViewById(R.id.id_head_item_tvbg);
        }
    }
}
