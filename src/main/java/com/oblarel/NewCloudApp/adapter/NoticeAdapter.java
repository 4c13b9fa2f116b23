/*
 * Shows a list of notices, each read from an article, as rows followed by one footer row whose
 * look depends on footerState. getItemViewType returns footerType for the position equal to the
 * list size and itemType for all others. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder dispatches on the holder's class. replaceArticles and appendArticles change the
 * shared list in place, set a loading footer to idle and refresh every row; setFooterState changes
 * the footer directly and refreshes.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SimpleRecycAdapter---";
    Context context;
    List<Artical> articles;
    ItemSelectListener listener;
    LayoutInflater inflater;
    private final int itemType = 1;
    private final int footerType = 2;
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

    public NoticeAdapter(Context context,List<Artical> articles) {
        super();
        this.context = context;
        this.articles = articles;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null only for an unknown viewType, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;

        if (viewType == footerType) {
            View view = inflater.inflate(R.layout.simple_footer, parent, false);
            holder = new NoticeFooterHolder(view);
        }

        else if (viewType == itemType) {
            View view = inflater.inflate(R.layout.fragment_holder_notice_item, parent, false);
            holder = new NoticeHolder(view, listener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class that onCreateViewHolder tied to each view type.
        if (holder instanceof NoticeFooterHolder) {
            // A state other than these two leaves both footer layouts as they were.
            switch (footerState) {
                case STATE_LOADING:
                    ((NoticeFooterHolder) holder).endLayout.setVisibility(View.INVISIBLE);
                    ((NoticeFooterHolder) holder).loadLayout.setVisibility(View.VISIBLE);
                    break;
                case STATE_IDLE:
                    ((NoticeFooterHolder) holder).endLayout.setVisibility(View.VISIBLE);
                    ((NoticeFooterHolder) holder).loadLayout.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        else if (holder instanceof NoticeHolder) {
            // Reached only for positions below articles.size(), since the footer takes the last
            // position.
            Artical article = articles.get(position);
            ((NoticeHolder) holder).nickname.setText(article.getAuthorName());
            ((NoticeHolder) holder).date.setText(article.getDateline());
            ((NoticeHolder) holder).views.setText(article.getViews());
            ((NoticeHolder) holder).replies.setText(article.getReplies());
            ((NoticeHolder) holder).content.setText(article.getSubject());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一行的类型为footerType
        if (position == articles.size()) return footerType;

        // 其它的是itemType
        return itemType;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer; an empty list yields exactly one row.
        return articles.size() + 1;
    }

    public void setFooterState(int state){
        // Refreshes all rows, so the footer is rebound with the new state straight away.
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
     * Example: while loading, replacing with 8 notices leaves exactly those 8, an idle footer and
     * 9 rows. The argument must be a different list from the one held here, since clear() runs
     * before addAll.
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
     * The new notices go after the existing ones; a footer that was loading becomes idle, and any
     * other state is kept.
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
    class NoticeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nickname;
        TextView date;
        TextView views;
        TextView replies;
        TextView content;

        ItemSelectListener listener;


        /**
         * The listener is copied when the holder is built, so setListener must come before rows
         * are created.
         */
        public NoticeHolder(View view,ItemSelectListener listener) {
            super(view);
            nickname = (TextView) view.findViewById(R.id.holdernotice_tv_nickname);
            date = (TextView) view.findViewById(R.id.holdernotice_tv_date);
            views = (TextView) view.findViewById(R.id.holdernotice_tv_eye);
            replies = (TextView) view.findViewById(R.id.holdernotice_tv_comment);
            content = (TextView) view.findViewById(R.id.holdernotice_tv_content);

            this.listener = listener;
            view.setOnClickListener(this);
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
     * 最后一行holder
     */
    class NoticeFooterHolder extends RecyclerView.ViewHolder {
        LinearLayout endLayout;
        LinearLayout loadLayout;

        public NoticeFooterHolder(View itemView) {
            super(itemView);
            endLayout = (LinearLayout) itemView.findViewById(R.id.simplefoot_ll_end);
            loadLayout = (LinearLayout) itemView.findViewById(R.id.simplefoot_ll_load);
        }
    }
}
