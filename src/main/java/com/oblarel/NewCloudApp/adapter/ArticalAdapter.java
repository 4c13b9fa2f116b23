/*
 * Shows one card per Artical from the list given at construction, with its image URL and subject.
 * Each row holder forwards clicks on the whole row to an ItemSelectListener, passing the row's
 * adapter position.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;

import java.util.List;

public class ArticalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference. Changes the caller makes to it appear only after the caller
     * notifies the adapter.
     */
    Context context;
    LayoutInflater inflater;
    List<Artical> articals;
    ItemSelectListener listener;

    public ArticalAdapter(Context context, List<Artical> articals) {
        this.articals = articals;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.holder_artical_item, parent, false);
        // The listener is captured when the holder is created. A later setListener call never
        // reaches holders that already exist, so set it before the list is first laid out.
        RecyclerView.ViewHolder holder = new ArticalViewHolder(v, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The title and content views are both filled from getSubject.
        Artical artical = articals.get(position);
        (((ArticalViewHolder) viewHolder).image).setImageURI(artical.getImageUrl());
        (((ArticalViewHolder) viewHolder).titleText).setText(artical.getSubject());
        (((ArticalViewHolder) viewHolder).contentText).setText(artical.getSubject());
    }

    @Override
    public int getItemCount() {
        // One row per article, with no header or footer.
        return articals.size();
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    class ArticalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView image;
        TextView titleText;
        TextView contentText;

        public ArticalViewHolder(View itemView, ItemSelectListener listener) {
            super(itemView);
            this.contentText = (TextView) itemView.findViewById(R.id.holderartical_item_tv_content);
            this.titleText = (TextView) itemView.findViewById(R.id.holderartical_item_tv_title);
            this.image = (SimpleDraweeView) itemView.findViewById(R.id.holderartical_item_sdv_image);

            // The holder keeps its own copy of the listener reference, taken at creation time.
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        ItemSelectListener listener;

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
                // removed, and the listener receives that value unchanged.
                listener.setOnItemClickListener(v, getAdapterPosition());
            }
        }
    }
}
