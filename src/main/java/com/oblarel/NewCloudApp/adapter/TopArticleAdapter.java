/*
 * Renders a list of string maps as a header image row, a divider row or a pinned-article row,
 * chosen by each map's topType value. getItemViewType reads that key, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills text only for positions from 2 on, reading the
 * title, content, readNum and commNum keys. The header and divider rows keep their inflated
 * content.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;
import java.util.Map;

public class TopArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    // 视图类型
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_CUTLINE = 2;
    private static final int TYPE_ARTICLE = 3;

    private Context context;

    private LayoutInflater inflater;

    private List<Map<String,String>> items;

    public TopArticleAdapter(Context context, List<Map<String,String>> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than cutline or article, including TYPE_HEAD itself, gets the header
        // holder.
        return viewType == TYPE_HEAD ? new TopHeadHolder(inflater.inflate(R.layout.item_album_head, parent,
                false)) : viewType == TYPE_CUTLINE ? new TopCutlineHolder(inflater.inflate(R.layout.item_album_cutline, parent,
                false)) : viewType == TYPE_ARTICLE ? new TopArticleHolder(inflater.inflate(R.layout.item_article_top_list, parent,
                false)) : new TopHeadHolder(inflater.inflate(R.layout.item_album_head, parent,
                false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String,String> itemMap = items.get(position);
        // Positions 0 and 1 are left as inflated. From position 2 on the holder is cast to
        // TopArticleHolder, so every map from index 2 must have topType "3".
        if(position >1){
            ((TopArticleHolder) holder).title.setText(itemMap.get("title"));
            ((TopArticleHolder) holder).content.setText(itemMap.get("content"));
            ((TopArticleHolder) holder).readNum.setText(itemMap.get("readNum"));
            ((TopArticleHolder) holder).commNum.setText(itemMap.get("commNum"));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Map<String,String> itemMap = items.get(position);
        // Example: "1" gives TYPE_HEAD, "2" TYPE_CUTLINE, "3" TYPE_ARTICLE, and any other value
        // falls back to TYPE_HEAD. A map with no topType key gives null here, and calling equals
        // on it throws.
        return itemMap.get("topType").equals("1") ? TopArticleAdapter.TYPE_HEAD : itemMap.get("topType").equals("2") ? TopArticleAdapter.TYPE_CUTLINE : itemMap.get("topType").equals("3") ? TopArticleAdapter.TYPE_ARTICLE : TopArticleAdapter.TYPE_HEAD;
    }

    class TopHeadHolder extends RecyclerView.ViewHolder{
        private ImageView headImage;

        public TopHeadHolder(View itemView) {
            super(itemView);
            headImage = (ImageView)itemView.findViewById(R.id.id_img_head);
        }
    }

    class TopCutlineHolder extends RecyclerView.ViewHolder{

        /**
         * Holds no views of its own; the divider layout needs no per-row data.
         */
        public TopCutlineHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 正常的holder
     */
    class TopArticleHolder extends RecyclerView.ViewHolder{
        LinearLayout labelLayout;
        TextView title;
        TextView content;
        TextView readNum;
        TextView commNum;
        SimpleDraweeView cornerImage;

        public TopArticleHolder(View itemView) {// 获取界面控件的索引及编号
            super(itemView);
            labelLayout = (LinearLayout)itemView.findViewById(R.id.id_ly_top_label);
            // The top label is hidden on every article row built by this adapter.
            labelLayout.setVisibility(View.GONE);
            title = (TextView) itemView.findViewById(R.id.id_text_title);
            content = (TextView) itemView.findViewById(R.id.id_text_content);
            readNum = (TextView) itemView.findViewById(R.id.id_text_read_num);
            commNum = (TextView) itemView.findViewById(R.id.id_text_comm_num);
            cornerImage = (SimpleDraweeView) itemView.findViewById(R.id.id_img_corner);
        }

    }
}
