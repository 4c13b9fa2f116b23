/*
 * Feeds a RecyclerView a list of articles followed by one extra footer row. getItemViewType turns
 * each article's top-type string into a pinned card, a divider row or a normal post row, and turns
 * the position equal to the list size into the footer. onCreateViewHolder inflates the layout for
 * that type, and onBindViewHolder fills it from the same article. The loading flag, set through
 * setLoading, picks which of the footer's two layouts is visible at bind time. The click listener
 * must be set before holders are created, because each holder keeps the reference it was given.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.adapter.holder.PostViewHolder;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.FontUtils;

import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Artical> articles;
    private Context context;
    private LayoutInflater inflater;
    private ItemSelectListener listener;

    private static final String TAG = "ArticleListAdapter---";

    /**
     * Read only while the footer row is bound, so after setLoading the caller must notify the
     * adapter before the footer changes.
     */
    private boolean loading = false;

    // 视图类型
    private static final int TYPE_TOP = 1;
    /**
     * The four type constants only need to differ from each other; they are compared in
     * getItemViewType and onCreateViewHolder and never used as indexes.
     */
    private static final int TYPE_FOOTER = 256;
    private static final int TYPE_NORMAL = 3;
    private static final int TYPE_CUTLINE = 512;

    // 分割线文字
    private String cutlineText = "干货";

    /**
     * Keeps the caller's list itself, so later edits to that list are seen on the next bind once
     * the adapter is notified.
     */
    public ArticleAdapter(List<Artical> articles, Context context) {
        super();
        this.articles = articles;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Holders copy the listener when they are created, so a listener set after rows exist does not
     * reach those rows.
     */
    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than top, footer or cutline, including TYPE_NORMAL, gets a
        // PostViewHolder with the normal post layout.
        return viewType == TYPE_TOP ? new ArticleHolder(inflater.inflate(R.layout.item_article_top_list, parent,
                false), listener) : viewType == TYPE_FOOTER ? new ArticleFooterHolder(inflater.inflate(R.layout.simple_footer, parent,
                false)) : viewType == TYPE_CUTLINE ? new ArticleCutlineHolder(inflater.inflate(R.layout.item_article_cutline, parent,
                false)) : new PostViewHolder(inflater.inflate(R.layout.home_lv_item, parent,
                false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position equals articles.size() and has no article, so it must return before
        // articles.get, which would go out of range.
        if (getItemViewType(position) == TYPE_FOOTER) {
            if (loading){
                ((ArticleFooterHolder)holder).loadLayout.setVisibility(View.VISIBLE);
                ((ArticleFooterHolder)holder).endLayout.setVisibility(View.GONE);
            }
            else{
                ((ArticleFooterHolder)holder).loadLayout.setVisibility(View.GONE);
                ((ArticleFooterHolder)holder).endLayout.setVisibility(View.VISIBLE);
            }

            return;
        }

        Artical article = articles.get(position);

        // Each branch casts to the holder class that onCreateViewHolder built for the same type,
        // so the two type chains must stay in step.
        if (getItemViewType(position) == TYPE_TOP) {
            ((ArticleHolder) holder).title.setText(article.getSubject());
            ((ArticleHolder) holder).readNum.setText(article.getViews());
            ((ArticleHolder) holder).commNum.setText(article.getReplies());
            ((ArticleHolder) holder).cornerImage.setImageURI(article.getImageUrl());
        } else if (getItemViewType(position) == TYPE_CUTLINE) {
            ((ArticleCutlineHolder) holder).cutlineView.setText(cutlineText);
        } else if (getItemViewType(position) == TYPE_NORMAL) {
            ((PostViewHolder) holder).usernameView.setText(article.getAuthorName());
            ((PostViewHolder)holder).timeView.setText(article.getDateline());
            ((PostViewHolder)holder).commentsView.setText(article.getReplies());
            ((PostViewHolder)holder).viewsView.setText(article.getViews());
            ((PostViewHolder)holder).titleView.setText(article.getSubject());
            ((PostViewHolder)holder).menuView.setText(article.getForumName());
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still yields one row.
        return articles.size() + 1;
    }

    /**
     * Only affects divider rows bound after this call; rows already on screen keep their old label
     * until rebound.
     */
    public void setCutlineText(String cutlineText) {
        this.cutlineText = cutlineText;
    }

    /**
     * Example with three articles: position 3 is the footer, an article whose topType is "2" gives
     * TYPE_TOP, and one whose topType is "200" gives TYPE_CUTLINE.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一行的类型为footerType
        if (position == articles.size()) {
            return TYPE_FOOTER;
        } else {
            Artical article = articles.get(position);

            // TopType 为空或 0 表示普通文章，1、2、3 为置顶，200 为分割线
            if(article.getTopType() == null || article.getTopType().equals("0")) {
                return TYPE_NORMAL;
            }
            else if(article.getTopType().equals("1")) {
                return TYPE_TOP;
            }
            else if(article.getTopType().equals("2")) {
                return TYPE_TOP;
            }
            else if(article.getTopType().equals("3")) {
                return TYPE_TOP;
            }
            else if(article.getTopType().equals("200")) {
                return TYPE_CUTLINE;
            }
        }

        // Reached by any top-type string not matched above, such as "5", which is then shown as a
        // normal post.
        return TYPE_NORMAL;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 置顶的holder
     */
    public class ArticleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button labelButton;
        TextView title;
        TextView content;
        TextView readNum;
        TextView commNum;
        SimpleDraweeView cornerImage;

        ItemSelectListener listener;

        public ArticleHolder(View itemView, ItemSelectListener listener) {// 获取界面控件的索引及编号
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.id_text_title);
            content = (TextView) itemView.findViewById(R.id.id_text_content);
            readNum = (TextView) itemView.findViewById(R.id.id_text_read_num);
            commNum = (TextView) itemView.findViewById(R.id.id_text_comm_num);
            cornerImage = (SimpleDraweeView) itemView.findViewById(R.id.id_img_corner);
            // 标签按钮字体设置
            labelButton = (Button) itemView.findViewById(R.id.id_btn_label);
            // The label button takes its typeface from FontUtils.getMiddleFonts().
            labelButton.setTypeface(FontUtils.getMiddleFonts());

            this.listener = listener;
            // The whole row is clickable, not only the title.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition gives the row's current adapter position, which RecyclerView
                // reports as NO_POSITION (-1) while the row is being removed.
                listener.setOnItemClickListener(v, this.getAdapterPosition());
            }
        }

    }

    /**
     * 分割线
     */
    class ArticleCutlineHolder extends RecyclerView.ViewHolder {
        public TextView cutlineView;

        public ArticleCutlineHolder(View itemView) {
            super(itemView);
            cutlineView = (TextView) itemView.findViewById(R.id.id_name_cutline);
        }
    }

    /**
     * 最后一行holder
     */
    public class ArticleFooterHolder extends RecyclerView.ViewHolder {
        LinearLayout loadLayout; //加载布局
        LinearLayout endLayout; //结束布局

        public ArticleFooterHolder(View itemView) {
            super(itemView);
            // Both footer layouts are looked up once here and toggled on each bind.
            loadLayout = (LinearLayout) itemView.findViewById(R.id.simplefoot_ll_load);
            endLayout = (LinearLayout) itemView.findViewById(R.id.simplefoot_ll_end);
        }
    }

}
