/*
 * Shows a paged list of notice articles with pull-to-refresh and load-more on scroll, and opens a
 * tapped article in DetailActivity. Requests go through NoticeServiceImpl with this activity as
 * the callback. The request code given to loadArticles comes back in onSuccess and onFailure and
 * decides whether the list is replaced or extended. The listeners and callbacks share page,
 * loadingMore, canLoadMore and lastVisiblePosition, which together decide when a next-page request
 * may start. initData must run before setupRecyclerView and setListeners, since both use the
 * adapter and layout manager it creates.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.oblarel.NewCloudApp.adapter.NoticeAdapter;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.listener.OnItemClickListener;
import com.oblarel.NewCloudApp.listener.ResponseCallback;
import com.oblarel.NewCloudApp.service.NoticeServiceImpl;
import com.oblarel.NewCloudApp.service.api.NoticeService;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示通知消息内容.
 */
public class NoticeActivity extends BaseActivity implements ResponseCallback {
    ImageButton backButton; // 返回按钮

    LinearLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    /**
     * Refreshed from layoutManager.t() on every scroll and compared in the load-more check.
     */
    int lastVisiblePosition = 1; // RecyclerView最后一个可见item位置
    boolean loadingMore = false; // 加载更多的标志
    /**
     * Set by the touch listener after each gesture and cleared when a load-more starts, so each
     * load-more needs a new upward swipe.
     */
    boolean canLoadMore = false; // 是否可以加载更多

    List<Artical> articles;
    /**
     * Current page, starting at 1. A refresh resets it to 1, a load-more raises it before its
     * request, and a failed load-more lowers it again.
     */
    int page = 1;

    NoticeAdapter adapter;
    NoticeService dataLoader;

    @Override
    protected void onResume() {
        super.onResume();
        if (!Utils.isLogin() || Utils.getUid().equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        dataLoader = new NoticeServiceImpl(this);
        bindViews();
        initData();
        // loadArticles needs only dataLoader, so it can run before the RecyclerView is set up; the
        // results land in the adapter that initData already created.
        loadArticles(page, 96);
        setupRecyclerView();
        setListeners();
    }

    private void setListeners() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // The start point is taken from the first ACTION_MOVE of each gesture.
            float startX = 0, startY = 0, endX = 0, endY = 0;
            int moveCount = 1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        endX = event.getX();
                        endY = event.getY();
                        // Slope of the line from the first move point to the lift point. For
                        // example, (100, 500) to (120, 300) gives -200 / 20 = -10, an upward,
                        // mostly vertical swipe, so canLoadMore is set. Equal x values give an
                        // infinite slope, which passes the test when moving up, while identical
                        // points give NaN, which fails it.
                        float slope = (endY - startY) / (endX - startX);
                        if (endY < startY && (-0.5 > slope || slope > 0.5)) {
                            canLoadMore = true;
                        } else {
                            canLoadMore = false;
                        }
                        // Resetting the counter makes the next gesture record a new start point on
                        // its first move event.
                        moveCount = 1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (moveCount == 1) {
                            startX = event.getX();
                            startY = event.getY();
                            ++moveCount;
                        }
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so scrolling works as
                // usual.
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Artical artical = articles.get(position);
                if (artical.getPostHttpUrl() == null || artical.getPostHttpUrl().equals("")) {
                    Utils.showToast(null, "地址为空，不能跳转");
                } else {
                    Intent intent = new Intent(NoticeActivity.this, DetailActivity.class);
                    if (Utils.isLogin()) { // 如果已登录,则将 uid 信息在访问详情页面传到服务器
                        // The uid is appended only when the URL does not already contain the text
                        // "uid" anywhere. The changed URL is written back into the article, so
                        // later taps do not add it twice. For example, .../post/1 becomes
                        // .../post/1?uid= followed by the current uid.
                        if (!artical.getPostHttpUrl().contains("uid")) {
                            artical.setPostHttpUrl(artical.getPostHttpUrl() + "?uid=" + Utils.getUid());
                        }
                    }
                    intent.putExtra("artical", artical);
                    startActivity(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshLayout.b()) {
                    // A refresh restarts paging at page 1 and uses code 97, which makes onSuccess
                    // replace the list instead of appending to it.
                    page = 1;
                    loadArticles(page, 97);
                }
            }
        });
        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A next page is requested only when the scroll state is 0, lastVisiblePosition +
                // 1 has reached adapter.a(), no load is running and the last gesture was an upward
                // swipe. For example, with adapter.a() returning 11 and lastVisiblePosition 10, 10
                // + 1 >= 11 passes.
                if (newState == 0
                        && lastVisiblePosition + 1 >= adapter.a() && !loadingMore && canLoadMore) {
                    // The flags change before the delayed request, so further scroll events cannot
                    // start a second load for the same page.
                    loadingMore = true;
                    canLoadMore = false;
                    page += 1;
                    adapter.setFooterState(257);
                    // The Handler is created on the main thread inside the listener, so the
                    // request goes out from that thread 100 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadArticles(page, 98);
                        }
                    }, 100);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.t();
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    // 请求网络数据
    public void loadArticles(int page, int what) {
        // Without a network the loading dialog is shown, but the request is still sent.
        if (!Utils.isLinkNet()) {
            LoadingDialog.getInstance(this).show();
        }
        dataLoader.getNotices(page, what, 85);
    }

    private void initData() {
        articles = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL,
                false);
        adapter = new NoticeAdapter(getBaseContext(), articles);
    }

    private void bindViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.holder_notice_refresh);
        refreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));

        recyclerView = (RecyclerView) findViewById(R.id.holder_notice_list);
        backButton = (ImageButton) findViewById(R.id.holder_notice_ib_back);
    }

    @Override
    public void onSuccess(Object result, int what) {
        // Both callbacks first clear the refresh spinner, the loadingMore flag and footer state
        // 257, so the next refresh or load-more can start whatever the outcome.
        if (refreshLayout != null && refreshLayout.b()) {
            refreshLayout.setRefreshing(false);
        }
        if (loadingMore) {
            loadingMore = false;
        }
        if (adapter.getFooterState() == 257) {
            adapter.setFooterState(258);
        }
        // A null result changes nothing. For codes 96 and 97 the backing list is emptied before
        // the adapter receives the new items; code 98 appends them.
        if (result != null) {
            List<Artical> mArticles = (List<Artical>) result;
            switch (what) {
                case 96: // 首次请求
                case 97: // 刷新请求
                    articles.clear();
                    adapter.setArticles(mArticles);
                    break;
                case 98: // 加载更多请求
                    adapter.addArticles(mArticles);
                    break;
            }
        }
    }

    @Override
    public void onFailure(Object error, int what) {
        if (refreshLayout.b()) {
            refreshLayout.setRefreshing(false);
        }
        if (loadingMore) {
            loadingMore = false;
        }
        if (adapter.getFooterState() == 257) {
            adapter.setFooterState(258);
        }
        // Undoes the increment made by the scroll listener, so the next load-more asks for the
        // same page again; page never drops below 1 here.
        if (what == 98 && page > 1) {
            page -= 1;
        }
        Utils.showToast(null, error.toString());
    }

}
