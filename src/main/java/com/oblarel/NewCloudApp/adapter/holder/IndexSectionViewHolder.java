/*
 * Shows one home-page section: a header title, a "more" label and a nested list that
 * IndexItemAdapter fills from the section's articles. bind stores the section's type and fid and
 * hides the header for "ad" sections. It also builds a new layout manager and adapter on every
 * call. The same ArticleSelectListener goes into the nested adapter, so item taps and "more" taps
 * reach one listener; "more" taps report the section type and fid.
 */
package com.oblarel.NewCloudApp.adapter.holder;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.adapter.IndexItemAdapter;
import com.oblarel.NewCloudApp.callback.ArticleSelectListener;
import com.oblarel.NewCloudApp.javabean.IndexType;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.HashMap;
import java.util.Map;

public class IndexSectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final String TAG = "IndexViewHolder---";
    public TextView titleView,moreView;
    public RecyclerView recyclerView;

    /**
     * The same listener is handed on to the nested adapter in bind and also receives this holder's
     * "more" taps.
     */
    ArticleSelectListener clickListener;

    private Context context;
    private IndexItemAdapter listAdapter;
    /**
     * Every known type maps to 查看更多 > except "question", which maps to 答题赚钱 >. A type missing from
     * the map gives null, and the more label is then left without text.
     */
    Map<String,String> labelsByType;
    private String fid;
    private String typeName;

    private IndexType indexType;
    private RelativeLayout topLayout;


    public IndexSectionViewHolder(@LayoutRes int resId, ViewGroup parent, ArticleSelectListener listener) {
        super(((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId,parent,false));

        titleView = (TextView)itemView.findViewById(R.id.index_item_title);
        moreView = (TextView)itemView.findViewById(R.id.index_item_more);
        recyclerView = (RecyclerView)itemView.findViewById(R.id.index_item_list);
        topLayout = (RelativeLayout) itemView.findViewById(R.id.index_forum_top);

        clickListener = listener;
        context = parent.getContext();
        labelsByType = new HashMap<>();
        labelsByType.put("post","查看更多 >");
        labelsByType.put("investment","查看更多 >");
        labelsByType.put("question","答题赚钱 >");
        labelsByType.put("album","查看更多 >");
        labelsByType.put("ad","查看更多 >");
        labelsByType.put("fm","查看更多 >");
    }

    public void bind(IndexType indexType,int position){
        this.indexType = indexType;

        titleView.setText(indexType.getName());
        moreView.setText(labelsByType.get(indexType.getType()));
        typeName = indexType.getType();
        // A null type throws here. An "ad" section hides its whole header row, so its more label
        // cannot be tapped.
        if(indexType.getType().equals("ad")){
            topLayout.setVisibility(View.GONE);
        }else{
            topLayout.setVisibility(View.VISIBLE);
        }
        fid = indexType.getFid();
        // The inner list reports that it cannot scroll vertically, so vertical drags go to the
        // outer list. A new manager is made on each bind.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A new adapter is built on every bind from the section's article array, type and the
        // position passed to bind.
        listAdapter = new IndexItemAdapter(indexType.getArticleArray(), indexType.getType(),position);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setItemClickListener(clickListener);
        moreView.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (clickListener != null){
            // "more" taps send the section's type and fid, not a position string, so the listener
            // receives different data for these than for item taps.
            clickListener.onArticleSelected(v, getAdapterPosition(),typeName, fid,null);
        }
    }
}
