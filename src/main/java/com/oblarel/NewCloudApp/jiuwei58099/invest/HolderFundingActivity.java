/*
 * Lists crowdfunding projects page by page in a RecyclerView with pull-to-refresh and a loading
 * footer. Each request goes through a FavoritePresenter with a request code: 551 for the first
 * page, 549 for a refresh and 550 for the next page. The answer comes back through onSuccess or
 * onFaile, which replace or extend fundingList and redraw the adapter. page advances only when a
 * next-page request succeeds, and loading stops a second load-more from starting while one is
 * pending. Tapping an item opens its detail url in ContentActivity.
 */
package com.oblarel.NewCloudApp.jiuwei58099.invest;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.rensarel.billlibary.adapter.CommonAdapter;
import com.rensarel.billlibary.holder.CommonViewHolder;
import com.rensarel.billlibary.listener.OnItemClickListener;
import com.rensarel.billlibary.touch.SwipeTouchListener;
import com.oblarel.NewCloudApp.dispatch.FavoritePresenter;
import com.oblarel.NewCloudApp.dispatch.api.SearchActions;
import com.oblarel.NewCloudApp.javabean.CrowdFunding;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

public class HolderFundingActivity extends BaseActivity {

    private static final String TAG = "InvestDetailActivity---";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CommonAdapter<CrowdFunding> adapter;
    /**
     * Backing list shared with the adapter; it is only cleared and refilled in place, so the
     * adapter always sees the current data.
     */
    private List<CrowdFunding> fundingList;

    private SearchActions requester;

    /**
     * Last page successfully loaded; a load-more asks for page + 1.
     */
    int page = 1;
    /**
     * Updated on every scroll and checked when scrolling stops, to decide whether the end of the
     * list has been reached.
     */
    int lastVisiblePosition = 1;
    boolean loading = false;
    /**
     * Holds the latest result of SwipeTouchListener.onTouch; load-more needs it to be true.
     */
    boolean touching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holder_funding);
        findViews();
        initAdapter();
        requester = new FavoritePresenter(this);
        loadFirstPage();
        setupRecyclerView();
        bindListeners();
    }

    public void bindListeners() {
        adapter.setOnClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions outside the list are ignored before the detail url is read;
                // needRecreate is false, so back simply returns here.
                if (Utils.isLegalPosi(position,fundingList)){
                    ContentActivity.start(false,
                            fundingList.get(position).getDetailUrl(),
                            HolderFundingActivity.this);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshes only while the spinner is showing.
                if(refreshLayout.isRefreshing()){
                    pullRefresh();
                }
            }
        });
        recyclerView.setOnTouchListener(new SwipeTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touching = super.onTouch(v, event);
                // Returning false keeps the RecyclerView's own scrolling.
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    // Example: with an adapter count of 10, stopping with position 9 visible gives
                    // 9 + 1 >= 10, and a load-more starts unless one is already running.
                    if(lastVisiblePosition+1>=adapter.getItemCount()
                            &&!loading
                            &&touching){   //判断是否符合加载更多条件
                        loadMore();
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

    /**
     * Runs on every response and when offline, so both the pull spinner and the footer's loading
     * state are cleared, whichever request was pending.
     */
    public void hideRefreshing() {
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        if(loading){
            loading = false;
            adapter.setLoadingStatus(false);
        }
    }

    private void loadPage(int pageNo, int requestCode) {
        // Offline, no request goes out: the indicators are reset and a dialog is shown, page stays
        // unchanged, and the same page is asked for next time.
        if(!Utils.isLinkNet()){
            hideRefreshing();
            NoNetworkDialog.showNoNetworkDialog(this).show();
        }else {
            requester.loadCrowdFundingList(String.valueOf(pageNo), requestCode);
        }
    }

    private void loadMore() {
        // loading is set before the request, so scroll events that arrive meanwhile cannot start a
        // duplicate load-more.
        loading = true;
        adapter.setLoadingStatus(true);
        loadPage(page+1,550);
    }

    private void loadFirstPage() {
        // Unlike loadPage, this sends the request without a network check.
        page = 1;
        requester.loadCrowdFundingList(String.valueOf(page),551);
    }

    private void pullRefresh() {
        // Resetting page here means later load-mores continue from page 2 after the refreshed
        // first page.
        page = 1;
        loadPage(page,549);
    }

    private void setupRecyclerView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initAdapter() {
        fundingList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new CommonAdapter<CrowdFunding>(getApplicationContext(),fundingList,R.layout.crowd_funding_list_item) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The footer row has no data item, so binding stops before indexing fundingList.
                if(isFooterView(position)){
                    return;
                }
                CrowdFunding crowdFunding = fundingList.get(position);
                ((CommonViewHolder)holder).setText2(R.id.crowd_funding_item_title,crowdFunding.getSubject())
                        .setText2(R.id.crowd_funding_item_minititle,crowdFunding.getMiniSubject())
                        .setText2(R.id.crowd_funding_item_stage,stageLabel(crowdFunding.getStage()))
                        .loadImage(R.id.crowd_funding_item_image,crowdFunding.getImgUrl())
                        .bindClickListener(R.id.crowd_funding_item_layout);

            }
        };
        adapter.isHasFooter(true);
    }

    public void findViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.holder_funding_srf_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.holder_funding_rv_listview);
    }

    /**
     * Maps a stage code to its display text: "ANGEL", "A" and "B" have labels, while null or any
     * other code gives an empty label.
     */
    private String stageLabel(String stage){
        String result = "";
        switch (stage == null ? "" : stage){
            case "ANGEL":
                result = "天使轮";
                break;
            case "A":
                result = "A轮";
                break;
            case "B":
                result = "B轮";
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(Object t, int requestCode) {
        super.onSuccess(t, requestCode);
        hideRefreshing();
        // A null payload changes nothing, but the indicators have already been reset above.
        if(t==null){
            return;
        }
        switch (requestCode){
            // First page and refresh replace the list; next page appends and only then advances
            // page, so page 1 with a successful 550 becomes 2.
            case 549:
            case 551:
                fundingList.clear();
                fundingList.addAll((List<CrowdFunding>) t);
                adapter.notifyDataSetChanged();
                break;
            case 550:
                page++;
                fundingList.addAll((List<CrowdFunding>) t);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFaile(Object t, int requestCode) {
        super.onFaile(t, requestCode);
        hideRefreshing();
        // ResponseContent failures end here without a toast; anything else is shown through its
        // toString.
        if(t instanceof ResponseContent){
            return;
        }
        Utils.showToast(null,t.toString());
    }
}
