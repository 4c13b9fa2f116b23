/*
 * Shows a list of articles as normal rows or pinned rows, with one footer row after the last
 * article whose look depends on footerState. getItemViewType picks topType when an article's
 * getTop() is 1, itemType otherwise, and footerType for the position equal to the list size.
 * onCreateViewHolder inflates a layout for each type, and onBindViewHolder dispatches on the
 * holder's class. replaceArticles and appendArticles change the shared list in place, move the
 * footer from loading to idle and refresh all rows; setFooterState sets the footer state directly.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SimpleRecycAdapter---";
    Context context;
    List<Artical> articles;
    ItemSelectListener listener;
    LayoutInflater inflater;
    private final int itemType = 1;
    private final int footerType = 2;
    private final int topType = 3;
    /**
     * Public so callers can pass these footer states to setFooterState and compare them with
     * getFooterState.
     */
    final static public int STATE_LOADING = 257;
    final static public int STATE_IDLE = 258;
    /**
     * Starts as loading, so the footer shows its loading layout until the first replace or append.
     */
    int  footerState = STATE_LOADING;
    private final int normalType = 1;
    private final int invalidType = -1;


    public HomeAdapter(Context context,List<Artical> articles) {
        super();
        this.context = context;
        this.articles = articles;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null only for a viewType not handled below, and getItemViewType returns only the
        // three handled types.
        RecyclerView.ViewHolder holder = null;

        if (viewType == footerType) {
            View view = inflater.inflate(R.layout.simple_footer, parent, false);
            holder = new HomeFooterHolder(view);
        }

        else if (viewType == itemType) {
            View view = inflater.inflate(R.layout.home_lv_item, parent, false);
            holder = new HomeListHolder(view, listener);
        }
        else if(viewType==topType) {
            View view = inflater.inflate(R.layout.comm_listitem_top, parent, false);
            holder = new HomeTopItemHolder(view, listener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, which onCreateViewHolder ties to the view type.
        if (holder instanceof HomeFooterHolder) {
            // For a state other than these two, neither branch runs and both layouts keep whatever
            // visibility they already had.
            switch (footerState) {
                case STATE_LOADING:
                    ((HomeFooterHolder) holder).endLayout.setVisibility(View.INVISIBLE);
                    ((HomeFooterHolder) holder).loadLayout.setVisibility(View.VISIBLE);
                    break;
                case STATE_IDLE:
                    ((HomeFooterHolder) holder).endLayout.setVisibility(View.VISIBLE);
                    ((HomeFooterHolder) holder).loadLayout.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        else if (holder instanceof HomeListHolder) {
            Artical article = articles.get(position);
            ((HomeListHolder) holder).title.setText(article.getSubject());
            ((HomeListHolder) holder).forumName.setText(article.getForumName());
            ((HomeListHolder) holder).views.setText(article.getViews());
            ((HomeListHolder) holder).replies.setText(article.getReplies());
            ((HomeListHolder) holder).authorName.setText(article.getAuthorName());
            ((HomeListHolder) holder).dateline.setText(article.getDateline());
        }
        else if(holder instanceof HomeTopItemHolder) {
            // Alternates shades by position: positions 0 and 2 get #FFFFFF, and 1 and 3 get
            // #F9F9F9, so neighbouring pinned rows differ.
            if (position % 2 == 0) {
                ((HomeTopItemHolder) holder).rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                ((HomeTopItemHolder) holder).rootLayout.setBackgroundColor(Color.parseColor("#F9F9F9"));
            }
            Artical artical = articles.get(position);
            ((HomeTopItemHolder) holder).title.setText(artical.getSubject());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一行的类型为footerType
        if (position == articles.size())
            return footerType;
        else {
            Artical artical=articles.get(position);
            // Only a getTop() value of exactly 1 makes a pinned row; every other value gives a
            // normal row.
            if(artical.getTop()==1){
                return topType;
            }
            else {
                return itemType;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer; an empty list still shows the footer.
        return articles.size() + 1;
    }

    /**
     * Refreshes every row, although only the footer depends on this state.
     */
    public void setFooterState(int state){
        footerState = state;
        this.notifyDataSetChanged();
    }

    public int getFooterState(){
        return footerState;
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Example: while loading, replacing with 10 articles leaves exactly those 10, an idle footer
     * and 11 rows. The argument must be a different list from the one held here, since clear()
     * runs before addAll.
     */
    public void replaceArticles(List<Artical> articles){
        if (footerState == STATE_LOADING){
            footerState = STATE_IDLE;
        }
        this.articles.clear();
        this.articles.addAll(articles);
        this.notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows; for example, 10 rows plus 5 new ones give 15 articles and
     * 16 rows with an idle footer.
     */
    public void appendArticles(List<Artical> articles){
        if (footerState == STATE_LOADING){
            footerState = STATE_IDLE;
        }
        this.articles.addAll(articles);
        this.notifyDataSetChanged();
    }

    /**
     * 正常的holder
     */
    class HomeListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        TextView forumName;
        TextView views;
        TextView replies;
        TextView authorName;
        TextView dateline;
        ItemSelectListener listener;

        public HomeListHolder(View view,ItemSelectListener listener) {
            super(view);
            title = (TextView) view.findViewById(R.id.home_lv_title);
            forumName = (TextView) view.findViewById(R.id.home_lv_menu);
            views = (TextView) view.findViewById(R.id.home_lv_eye);
            replies = (TextView) view.findViewById(R.id.home_lv_comment);
            authorName = (TextView) view.findViewById(R.id.home_lv_username);
            dateline = (TextView) view.findViewById(R.id.home_lv_time);

            this.listener = listener;
            // The whole row view forwards taps to the listener with the row's adapter position.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.setOnItemClickListener(v, this.getAdapterPosition());
            }
        }
    }
    /**
     * 最后一行holder
     */
    class HomeFooterHolder extends RecyclerView.ViewHolder {
        LinearLayout endLayout;
        LinearLayout loadLayout;

        public HomeFooterHolder(View itemView) {
            super(itemView);
            endLayout = (LinearLayout) itemView.findViewById(R.id.simplefoot_ll_end);
            loadLayout = (LinearLayout) itemView.findViewById(R.id.simplefoot_ll_load);
        }
    }


    class HomeTopItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout rootLayout;
        ImageView detailImage;
        TextView topText;

        TextView title;
        ItemSelectListener listener;

        /**
         * The top-type text and detail image are looked up here but not set in onBindViewHolder;
         * only the title and background change per row.
         */
        public HomeTopItemHolder(View view,ItemSelectListener listener) {
            super(view);
            rootLayout=(LinearLayout)view.findViewById(R.id.commtop_ll_backgroud);
            topText = (TextView) view.findViewById(R.id.commitem_tv_top);
            title = (TextView) view.findViewById(R.id.commitem_tv_title);
            detailImage = (ImageView) view.findViewById(R.id.commitem_tv_detail);

            this.listener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.setOnItemClickListener(v, this.getAdapterPosition());
            }
        }
    }
}
