/*
 * Shows the user's saved collection entries, one mycollection_list_item row each with the author
 * avatar, author name, date, view and reply counts and subject. Each CollectionViewHolder captures
 * the click listener when it is created and calls it on a tap.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.javabean.Collection;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Collection> collections;

    Context context;

    LayoutInflater inflater;

    /**
     * Read in onCreateViewHolder, so rows created before setItemClickListener keep a null listener
     * and ignore taps.
     */
    ItemSelectListener itemClickListener;

    public MyCollectionAdapter(Context context, List<Collection> collections) {
        this.context = context;
        this.collections = collections;
        inflater = LayoutInflater.from(this.context);
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against parent without attaching, so the row takes the RecyclerView's layout
        // parameters; RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.mycollection_list_item,parent,false);

        return new CollectionViewHolder(view,itemClickListener);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // All six views are set on every bind, so a recycled row keeps nothing from its previous
        // entry; setImageURI receives the author head image string.
        Collection collection = collections.get(position);

        ((CollectionViewHolder)holder).headImg.setImageURI(collection.getAuthorHeadImg());

        ((CollectionViewHolder)holder).authorName.setText(collection.getAuthorName());

        ((CollectionViewHolder)holder).dateline.setText(collection.getDateline());

        ((CollectionViewHolder)holder).views.setText(collection.getViews());

        ((CollectionViewHolder)holder).replies.setText(collection.getReplies());

        ((CollectionViewHolder)holder).subject.setText(collection.getSubject());

    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    public void setItemClickListener(ItemSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holds the six row views, looked up once per inflated row, plus the listener captured at
     * creation.
     */
    class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        SimpleDraweeView headImg;
        TextView authorName;
        TextView dateline;
        TextView views;
        TextView replies;
        TextView subject;

        ItemSelectListener itemClickListener;

        public CollectionViewHolder(View view, ItemSelectListener itemClickListener) {
            super(view);

            headImg = (SimpleDraweeView) view.findViewById(R.id.mycoll_sdw_headimg);

            authorName = (TextView) view.findViewById(R.id.mycoll_tv_username);

            dateline = (TextView) view.findViewById(R.id.mycoll_tv_time);

            views = (TextView) view.findViewById(R.id.mycoll_tv_eye);

            replies = (TextView) view.findViewById(R.id.mycoll_tv_comment);

            subject = (TextView) view.findViewById(R.id.mycoll_tv_content);

            this.itemClickListener = itemClickListener;

            // The whole row is the click target. The listener receives the row view and the value
            // from this.getAdapterPosition().
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // A row whose holder was created before any listener was set ignores the tap.
            if (itemClickListener != null) {

                itemClickListener.setOnItemClickListener(view,this.getAdapterPosition());

            }
        }
    }

}
