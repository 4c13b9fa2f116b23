/*
 * Shows a list of articles in a RecyclerView where every row uses one layout, chosen by the
 * layoutType string given at construction. onCreateViewHolder and onBindViewHolder run the same
 * string comparison, so the holder class created matches the cast made at bind time. The adapter
 * is also an EventBus subscriber: it registers in the constructor, and it re-registers or
 * unregisters as the RecyclerView attaches and detaches. On playback events it updates the static
 * playingUrl and redraws all rows, so the fm layout can mark the playing item.
 */
package com.oblarel.NewCloudApp.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.oblarel.NewCloudApp.adapter.holder.AdViewHolder;
import com.oblarel.NewCloudApp.adapter.holder.AlbumViewHolder;
import com.oblarel.NewCloudApp.adapter.holder.AnswerViewHolder;
import com.oblarel.NewCloudApp.adapter.holder.CommendViewHolder;
import com.oblarel.NewCloudApp.adapter.holder.FmViewHolder;
import com.oblarel.NewCloudApp.adapter.holder.InvestViewHolder;
import com.oblarel.NewCloudApp.callback.ArticleSelectListener;
import com.oblarel.NewCloudApp.javabean.ArticalInfo;
import com.oblarel.NewCloudApp.javabean.Event;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

public class IndexItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "IndexItemAdapter---";

    /**
     * These are the accepted layoutType values; any other value makes onCreateViewHolder throw.
     */
    private final String postType = "post";
    private final String questionType = "question";
    private final String investmentType = "investment";
    private final String albumType = "album";
    private final String adType = "ad";
    private final String fmType = "fm";


    private List<ArticalInfo> items;
    private ArticleSelectListener itemClickListener;

    /**
     * Fixed for the adapter's life, so every row in one adapter shares one holder class; viewType
     * is never consulted.
     */
    private String layoutType;

    /**
     * Passed unchanged to each holder constructor.
     */
    private int spanCount ;

    public IndexItemAdapter(List<ArticalInfo> items, String layoutType,int spanCount) {
        this.items = items;
        this.layoutType = layoutType;
        this.spanCount = spanCount;
        // Registers at once, so events arrive even before the adapter is attached; registerEvents
        // later checks isRegistered, so attaching does not register a second time.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (layoutType.equals(postType)){

            // itemClickListener is read here, so setItemClickListener must be called before rows
            // are created for new holders to receive it.
            holder = new CommendViewHolder(R.layout.index_item_commend,parent,itemClickListener,spanCount);

        }else if (layoutType.equals(questionType)){

            holder = new AnswerViewHolder(R.layout.index_item_qanswer,parent,itemClickListener,spanCount);

        }else if (layoutType.equals(investmentType)){

            holder = new InvestViewHolder(R.layout.index_item_invest,parent,itemClickListener,spanCount);

        }else if (layoutType.equals(albumType)){

            holder = new AlbumViewHolder(R.layout.index_item_album,parent,itemClickListener,spanCount);

        }else if (layoutType.equals(adType)){

            holder = new AdViewHolder(R.layout.index_item_ad,parent,itemClickListener,spanCount);

        }else if (layoutType.equals(fmType)){

            holder = new FmViewHolder(R.layout.index_item_fm,parent,itemClickListener,spanCount);

        }else{
            // An unknown layoutType fails on the first row creation rather than showing an empty
            // list.
            throw new NullPointerException("不能创建一个有效的子布局");
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // These branches mirror onCreateViewHolder; a holder built by a different branch would
        // fail the cast.
        if (layoutType.equals(postType)){

            ((CommendViewHolder)holder).bind(items.get(position));

        }else if (layoutType.equals(questionType)){

            ((AnswerViewHolder)holder).bind(items.get(position));

            ((AnswerViewHolder)holder).setArticles(items);

        }else if (layoutType.equals(investmentType)){

            ((InvestViewHolder)holder).bind(items.get(position));

        }else if (layoutType.equals(albumType)){

            ((AlbumViewHolder)holder).bind(items.get(position));

        }else if (layoutType.equals(adType)){

            ((AdViewHolder)holder).bind(items.get(position));

        }else if (layoutType.equals(fmType)){

            ((FmViewHolder)holder).bind(items.get(position));

            ((FmViewHolder)holder).setArticles(items);

            ((FmViewHolder)holder).updatePlayState(playingUrl);

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(ArticleSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Ties EventBus registration to the RecyclerView's window attachment, so the adapter stops
     * receiving events while its list is detached from the window and resumes when it is
     * reattached.
     */
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            registerEvents();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            unregisterEvents();
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The listener is removed in onDetachedFromRecyclerView, so a later window attach cannot
        // re-register an adapter that has left its RecyclerView.
        recyclerView.addOnAttachStateChangeListener(attachListener);
        registerEvents();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(attachListener);
        unregisterEvents();
    }

    /**
     * Guarded by isRegistered because EventBus rejects a second register of the same subscriber;
     * this lets the constructor, onAttachedToRecyclerView and window attach all call it.
     */
    private void registerEvents() {
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    /**
     * The isRegistered check makes repeated detach calls harmless.
     */
    private void unregisterEvents() {
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Static, so the value is shared by every IndexItemAdapter instance; an fm adapter created
     * after a playback event still sees the current URL on its first bind.
     */
    private static String playingUrl = null;

    /**
     * No threadMode is given, so this runs on the thread that posted the event, and
     * notifyDataSetChanged below is called on that same thread.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onMessageEvent(Event event){

        Log.e(TAG,"接收到的事件类型：" + event.toString());

        switch (event.type){
            // playback started
            case 385:

                // Only fm adapters react to playback events; other layouts ignore them even though
                // they are registered.
                if (layoutType.equals(fmType)){

                    // event.message must be a String here, otherwise the cast throws
                    // ClassCastException.
                    playingUrl = (String) event.message;

                    // Rebinds every row, so each FmViewHolder gets updatePlayState with the new
                    // URL.
                    notifyDataSetChanged();

                }

                break;

            // playback stopped
            case 387:

                if (layoutType.equals(fmType)){
                    Log.e(TAG,"停止播放音乐");

                    // Clearing the URL makes the next rebind pass null to updatePlayState for
                    // every fm row.
                    playingUrl = null;

                    notifyDataSetChanged();
                }

                break;

        }

    }




}
