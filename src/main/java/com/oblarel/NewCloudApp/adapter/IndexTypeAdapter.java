/*
 * Lists index sections followed by one footer row: getItemCount adds one to the section count, and
 * the last position gets the footer view type. The footer shows either a loading layout or an end
 * layout, depending on the loading flag. Callers set that flag with setLoading and must follow it
 * with their own notify call, because setLoading does not refresh the list.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblarel.NewCloudApp.adapter.holder.FootViewHolder;
import com.oblarel.NewCloudApp.adapter.holder.IndexSectionViewHolder;
import com.oblarel.NewCloudApp.callback.ArticleSelectListener;
import com.oblarel.NewCloudApp.javabean.IndexType;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

public class IndexTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = IndexTypeAdapter.class.getSimpleName();


    List<IndexType> indexTypes;

    Context context;

    LayoutInflater inflater;

    /**
     * These are arbitrary distinct view type ids used to tell section rows from the footer.
     */
    private final int footerViewType = 0x110;
    private final int itemViewType = 0x120;
    private final int extraViewType = 0x130;
    private boolean loading = false;

    ArticleSelectListener itemClickListener;

    public IndexTypeAdapter(List<IndexType> indexTypes, Context context) {
        this.indexTypes = indexTypes;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == itemViewType){

            // itemClickListener is captured when the holder is created, so setItemClickListener
            // must come before rows are built.
            holder = new IndexSectionViewHolder(R.layout.index_listgroup_commend,parent, itemClickListener);

        }else if (viewType == footerViewType){

            View view = inflater.inflate(R.layout.simple_footer,parent,false);
            holder = new FootViewHolder(view);

        }else {

            throw new NullPointerException("无效的viewHolder");

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A position equal to indexTypes.size() passes this check; it is the footer position and
        // never reaches indexTypes.get.
        if (position < 0 || position >indexTypes.size()){
            return;
        }

        if (getItemViewType(position) == itemViewType){

            ((IndexSectionViewHolder)holder).bind(indexTypes.get(position),position);

        }else if (getItemViewType(position) == footerViewType){

            FootViewHolder footHolder = (FootViewHolder) holder;

            // loadLayout and endLayout are shown exclusively: loading true shows loadLayout and
            // hides endLayout, and false does the reverse.
            if (loading){

                footHolder.loadLayout.setVisibility(View.VISIBLE);

                footHolder.endLayout.setVisibility(View.GONE);

            }else {

                footHolder.loadLayout.setVisibility(View.GONE);

                footHolder.endLayout.setVisibility(View.VISIBLE);

            }

        }

    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setItemClickListener(ArticleSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return indexTypes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 sections getItemCount is 4, so position 3 is the footer and positions 0 to 2 are
        // sections; an empty list yields only the footer at position 0.
        return position == getItemCount() - 1 ? footerViewType:itemViewType;
    }


}
