/*
 * Lists the contents of one forum in a paged RecyclerView with pull-to-refresh and a loading
 * footer; the forum id arrives as the "forumId" intent extra. Requests go through a
 * FavoritePresenter tagged 552 for the first page, 547 for a refresh and 548 for the next page.
 * onSuccess and onFaile clear the indicators, then replace or extend contentList. page advances
 * only when a next-page request succeeds. Tapping an item opens its outside url in
 * ContentActivity.
 */
package com.oblarel.NewCloudApp.jiuwei58099.invest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.rensarel.billlibary.adapter.CommonAdapter;
import com.rensarel.billlibary.listener.OnItemClickListener;
import com.rensarel.billlibary.holder.CommonViewHolder;
import com.rensarel.billlibary.touch.SwipeTouchListener;
import com.oblarel.NewCloudApp.dispatch.FavoritePresenter;
import com.oblarel.NewCloudApp.dispatch.api.SearchActions;
import com.oblarel.NewCloudApp.javabean.ForumContent;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

public class InvestDetailActivity extends BaseActivity {

    private static final String TAG = "InvestDetailActivity---";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CommonAdapter<ForumContent> adapter;
    private List<ForumContent> contentList;

    private SearchActions requester;
    /**
     * Required intent extra, passed with every list request; without it the screen closes.
     */
    String forumId;

    /**
     * Last page successfully loaded; the next-page request asks for page + 1.
     */
    int page = 1;
    int lastVisiblePosition = 1;
    boolean loading = false;
    /**
     * Latest result from SwipeTouchListener.onTouch; scrolling to the end loads more only while it
     * is true.
     */
    boolean touching = false;
    boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_detail);
        findViews();
        initAdapter();
        // When forumId is missing, initAdapter finishes the activity and returns before building
        // the list and adapter, so stopping here keeps the later steps away from a null adapter.
        if(isFinishing()){
            return;
        }
        requester = new FavoritePresenter(this);
        loadFirstPage();
        setupRecyclerView();
        bindListeners();
    }

    private void bindListeners() {
        adapter.setOnClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is range-checked before getOutUrl is read; needRecreate false means
                // back returns to this list.
                if (Utils.isLegalPosi(position,contentList)){
                    ContentActivity.start(false,
                            contentList.get(position).getOutUrl(),
                            InvestDetailActivity.this);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(refreshLayout.isRefreshing()){
                    pullRefresh();
                }
            }
        });
        recyclerView.setOnTouchListener(new SwipeTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touching = super.onTouch(v, event);
                // Returning false leaves scrolling to the RecyclerView.
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    // Example: an adapter count of 8 with last visible position 7 gives 7 + 1 >=
                    // 8, so the next page loads if no load is running.
                    if(lastVisiblePosition+1>=adapter.getItemCount()
                            &&!loading
                            &&touching){   //判断是否符合加载更多条件
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //动态更新lastVisibleItemPos
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadPage(int pageNo,int requestCode) {
        // Offline, the spinner and footer are reset inline and no request is made, so page is
        // unchanged and the same page is asked for next time.
        if(!Utils.isLinkNet()){
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            if(loading){
                loading = false;
                adapter.setLoadingStatus(false);
            }
            NoNetworkDialog.showNoNetworkDialog(this).show();
        }else {
            requester.loadForumContentList(forumId,String.valueOf(pageNo),requestCode);
        }
    }

    private void loadFirstPage() {
        // Sent without the network check that loadPage makes.
        requester.loadForumContentList(forumId,String.valueOf(1),552);
    }

    private void loadNextPage() {
        // Set before requesting, so further idle scroll events cannot queue a second next-page
        // load.
        loading = true;
        adapter.setLoadingStatus(true);
        loadPage(page+1,548);
    }

    private void pullRefresh() {
        // After a refresh, load-more continues from page 2.
        page = 1;
        loadPage(page,547);
    }

    private void setupRecyclerView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initAdapter() {
        Intent intent = getIntent();
        // Validates the forumId extra first; on failure it returns before contentList,
        // layoutManager and adapter exist.
        if(intent==null||intent.getStringExtra("forumId")==null){
            Utils.showToast(null,"数据传递错误");
            finish();
            return;
        }
        forumId = intent.getStringExtra("forumId");

        contentList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new CommonAdapter<ForumContent>(getApplicationContext(),contentList,R.layout.invest_detail_list_item) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Footer rows carry no data, so binding stops before indexing contentList.
                if(isFooterView(position)){
                    return;
                }
                ForumContent content = contentList.get(position);
                ((CommonViewHolder)holder).setText2(R.id.invest_detail_listitem_tv_name,content.getSubject())
                        .setText2(R.id.invest_detail_listitem_tv_slogen,content.getMiniSubject())
                        .setText2(R.id.invest_detail_lisitem_tv_change,content.getRewardRate())
                        .setText2(R.id.invest_detail_listitem_tv_bottomname,content.getSubject())
                        .loadImage(R.id.invest_detail_listitem_iv_logo,content.getImgUrl())
                        .bindClickListener(R.id.invest_detail_listitem_layout_more);
            }
        };
        adapter.isHasFooter(true);
    }

    private void findViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.invest_detail_srf_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.invest_detail_rv_listview);
    }

    @Override
    public void onSuccess(Object t, int requestCode) {
        // Both indicators are cleared first, so even a null result leaves the screen idle.
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        if(loading){
            loading = false;
            adapter.setLoadingStatus(false);
        }
        if(t==null){
            return;
        }
        switch (requestCode){
            // 552 and 547 replace the list; 548 appends and then advances page, so page 2 becomes
            // 3.
            case 552:
            case 547:
                contentList.clear();
                contentList.addAll((List<ForumContent>) t);
                adapter.notifyDataSetChanged();
                break;
            case 548:
                page++;
                contentList.addAll((List<ForumContent>) t);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFaile(Object t, int requestCode) {
        super.onFaile(t, requestCode);
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        if(loading){
            loading = false;
            adapter.setLoadingStatus(false);
        }
        // ResponseContent failures are dropped silently; other objects are shown through their
        // toString.
        if(t instanceof ResponseContent){
            return;
        }
        Utils.showToast(null,t.toString());
    }


}
