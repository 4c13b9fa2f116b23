/*
 * Lists moments as styled text rows followed by one footer row. Each row's text is built as an
 * HTML string: the author name, an optional 回复 plus the replied name, a colon and the content,
 * with the names and colon in one color. Html.fromHtml then turns it into styled text for the
 * TextView. The loading flag picks which footer layout shows when the footer is bound, and the
 * listener, given at construction, fires only on taps of the comment text.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.javabean.Moment;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

public class MomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The two type values only need to differ; getItemViewType returns only these two.
     */
    private final int TYPE_COMMENT = 256;
    private final int TYPE_FOOTER = 512;

    private Context context;
    private LayoutInflater inflater;
    private ItemSelectListener listener;
    private List<Moment> moments;
    private boolean loading = false;
    private View headerView;


    public MomentAdapter(Context context,  List<Moment> moments, ItemSelectListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.moments = moments;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any type other than TYPE_COMMENT gets the footer layout.
        if (viewType == TYPE_COMMENT) {
            View view = inflater.inflate(R.layout.item_commlist_moment, parent, false);
            holder = new MomentHolder(view, listener);
        }
        else{
            View view = inflater.inflate(R.layout.simple_footer, parent, false);
            holder = new MomentFooterHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_COMMENT)
        {    MomentHolder myholder=(MomentHolder)holder;
            // Built fresh on every bind, so a recycled row never keeps text from its last moment.
            StringBuffer conmmentText=new StringBuffer();
            conmmentText.append("<font color='#19BF80'>"+moments.get(position).getAuthorName()+"</font>");
            // The reply part is added only when the moment names someone it replies to; otherwise
            // the author is followed directly by the colon.
            if(moments.get(position).getRepliedName()!=null){
                conmmentText.append("回复<font color='#19BF80'>"+moments.get(position).getRepliedName()+"</font>");
            }
            conmmentText.append("<font color='#19BF80'>: </font>"+moments.get(position).getContent());
            // Html.fromHtml turns the font tags into colored spans, so the author and replied
            // names show in color and the content in the view's own text color.
            myholder.commentText.setText(Html.fromHtml(String.valueOf(conmmentText)));

        }
        else {
            MomentFooterHolder myholder=(MomentFooterHolder)holder;
            if (loading){
                myholder.loadLayout.setVisibility(View.VISIBLE);
                myholder.endLayout.setVisibility(View.GONE);
            }
            else{
                myholder.loadLayout.setVisibility(View.GONE);
                myholder.endLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so zero moments still show one row.
        return moments.size()+1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Example: with 4 moments, positions 0 to 3 are comments and position 4 is the footer.
        return (position==moments.size())?TYPE_FOOTER:TYPE_COMMENT;
    }

    /**
     * Read only when the footer is bound, so the caller must notify the adapter for the change to
     * show.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 正常的holder
     */
    private class MomentHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{

        TextView commentText;
        ItemSelectListener listener;

        public MomentHolder(View view, ItemSelectListener listener) {
            super(view);
            commentText= (TextView)view.findViewById(R.id.id_tv_comm_moment);
            this.listener = listener;
            // Only the comment text is clickable, not the whole row.
            commentText.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the holder's position through getPosition to the listener.
                listener.setOnItemClickListener(v, this.getPosition());
            }
        }
    }

    /**
     * 最后一行holder
     */
    private class MomentFooterHolder extends RecyclerView.ViewHolder {

        LinearLayout loadLayout; //加载布局
        LinearLayout endLayout; //结束布局

        public MomentFooterHolder(View footer) {
            super(footer);
            loadLayout = (LinearLayout)footer.findViewById(R.id.simplefoot_ll_load);
            endLayout = (LinearLayout)footer.findViewById(R.id.simplefoot_ll_end);
        }
    }

}
