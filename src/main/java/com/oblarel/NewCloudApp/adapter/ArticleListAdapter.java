/*
 * Binds a list of Artical items to rows inflated from home_lv_item, and can mark a search keyword
 * in red inside each title. Each row is an ArticleRowHolder that keeps its six text views and
 * passes row taps to an ItemSelectListener. A holder copies the adapter's listener when
 * onCreateViewHolder builds it, so call setItemClickListener before the list first lays out its
 * rows; holders built earlier keep the old value, which may be null. The list is stored by
 * reference, so later changes to it show up at the next bind.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final String TAG = "MyDeliListNote---";
    Context context;
    ItemSelectListener itemClickListener;
    List<Artical> articles;
    LayoutInflater inflater;
    /**
     * An empty keyword turns highlighting off. Only the three-argument constructor changes it, and
     * a null there would throw at keyword.equals during binding.
     */
    String keyword = "";

    public ArticleListAdapter(Context context, List<Artical> items){
        this.context = context;
        articles = items;
        inflater = LayoutInflater.from(context);
    }

    public ArticleListAdapter(Context context, List<Artical> items,String keyword){
        this.context = context;
        articles = items;
        inflater = LayoutInflater.from(context);
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_lv_item,parent,false);
        // The listener is read here once, so a later setItemClickListener call reaches only
        // holders created after it.
        return new ArticleRowHolder(view,itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Artical item = articles.get(position);
        if (!keyword.equals("")) {
            // Highlight every occurrence of the keyword in the title
            SpannableStringBuilder builder = new SpannableStringBuilder(item.getSubject());
            // Each search starts after the end of the last match, so matches never overlap and are
            // case-sensitive. For subject "abcab" and keyword "ab", spans cover 0..2 and 3..5,
            // then indexOf returns -1 and the loop ends.
            int index = item.getSubject().indexOf(keyword);
            while (index != -1) {
                builder.setSpan(new ForegroundColorSpan(0xffff0000), index, index + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                index = item.getSubject().indexOf(keyword,index + keyword.length());
            }
            ((ArticleRowHolder)holder).titleView.setText(builder);
        }else {
            ((ArticleRowHolder)holder).titleView.setText(item.getSubject());
        }
        ((ArticleRowHolder)holder).forumNameView.setText(item.getForumName());
        ((ArticleRowHolder)holder).viewsView.setText(item.getViews());
        ((ArticleRowHolder)holder).repliesView.setText(item.getReplies());
        ((ArticleRowHolder)holder).authorView.setText(item.getAuthorName());
        ((ArticleRowHolder)holder).dateView.setText(item.getDateline());
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so the caller must notify the adapter
        // after changing that list.
        return articles.size();
    }

    public void setItemClickListener(ItemSelectListener listener){
        itemClickListener = listener;
    }

    class ArticleRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView,forumNameView,viewsView,repliesView,authorView,dateView;
        ItemSelectListener clickListener;

        public ArticleRowHolder(View view,ItemSelectListener listener) {
            super(view);
            titleView = (TextView)view.findViewById(R.id.home_lv_title);
            forumNameView = (TextView)view.findViewById(R.id.home_lv_menu);
            viewsView = (TextView)view.findViewById(R.id.home_lv_eye);
            repliesView = (TextView)view.findViewById(R.id.home_lv_comment);
            authorView = (TextView)view.findViewById(R.id.home_lv_username);
            dateView = (TextView)view.findViewById(R.id.home_lv_time);

            clickListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null){
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is
                // pending, and that value is passed on unchanged.
                clickListener.setOnItemClickListener(v,getAdapterPosition());
            }
        }
    }


}
