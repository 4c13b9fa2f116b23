/*
 * Shows the comments of one thread as a list that reloads from page 1 on pull-to-refresh and
 * appends the next page when scrolling stops near the end. The thread id comes from the "tid"
 * extra, and each page is requested through the presenter with code 130 for a reload or 131 for an
 * appended page. The presenter answers through onSuccess or onFailure with the same code. Both
 * paths write into one comments list that the adapter reads. pageNum and loadingMore are shared by
 * the scroll listener and the callbacks, and they are rolled back when a page cannot be fetched.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.oblarel.NewCloudApp.adapter.CommentAdapter;
import com.oblarel.NewCloudApp.callback.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.Comment;
import com.oblarel.NewCloudApp.presenter.InfoPresenterImpl;
import com.oblarel.NewCloudApp.presenter.contract.InfoPresenter;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论全览界面
 */
public class CommentListActivity extends BaseActivity implements ResponseCallback {

    /**
     * 下拉刷新控件
     */
    SwipeRefreshLayout refreshLayout;
    /**
     * 回收列表视图
     */
    RecyclerView recyclerView;
    /**
     * 返回键
     */
    ImageButton backButton;

    /**
     * 评论列表显示类
     */
    LinearLayoutManager layoutManager;
    /**
     * 评论适配器
     */
    CommentAdapter commentAdapter;
    /**
     * 评论数据
     */
    List<Comment> comments;

    /**
     * 当前页码
     */
    int pageNum = 1;
    /**
     * 最后可见项索引值（可视区域部分）
     */
    int lastVisiblePosition = 1;
    /**
     * 加载更多控制
     */
    boolean loadingMore = false;
    /**
     * 帖子id
     */
    String threadId;
    /**
     * 评论请求
     */
    InfoPresenter commentPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The calls below depend on their order: initData builds the list, adapter and layout
        // manager and reads the thread id, and loadComments and setupRecyclerView use all of
        // these.
        setContentView(R.layout.activity_comment_list);
        // 初始化请求主导
        commentPresenter = new InfoPresenterImpl(this);
        // 查找实例
        findViews();
        // 初始化请求条件
        initData();
        // 加载评论
        loadComments(pageNum, 130);
        // 布局视图
        setupRecyclerView();
        // 绑定监听
        bindListeners();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // 绑定返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 绑定刷新控件，下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the reply arrive as code 130, which replaces the list
                // instead of appending to it.
                if (refreshLayout.isRefreshing()) {
                    pageNum = 1;
                    loadComments(pageNum, 130);
                }
            }
        });
        // 绑定滚动事件，上拉加载更多
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads only once scrolling has stopped, the last visible index is
                // within two of the item count, and no page is in flight. For example, with 20
                // items and last visible index 18, 18 + 2 >= 20 triggers the next page.
                // loadingMore stays true until a 131 result or a failure clears it, so repeated
                // idle events do not request the same page twice.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 2 >= commentAdapter.getItemCount() && !loadingMore) {
                    loadingMore = true;
                    pageNum++;
                    loadComments(pageNum, 131);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.t();
            }
        });
    }

    /**
     * 加载评论
     * @param pageNum 页码
     * @param what 请求码标识
     */
    private void loadComments(int pageNum, int what) {
        // With no network no request is sent. For an append (131), the page counter that the
        // scroll listener raised is stepped back and loadingMore is cleared, so the next idle
        // scroll retries the same page.
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.create(this).show();
            if (what == 131) {
                loadingMore = false;
                this.pageNum--;
            }
        } else {
            // threadId is parsed on each call, so a missing or non-numeric "tid" extra makes
            // Integer.parseInt throw.
            commentPresenter.loadComments(pageNum, Integer.parseInt(threadId), what);
        }
        // The refresh spinner stops as soon as the request is issued or skipped, not when the
        // reply arrives.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 设置布局
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commentAdapter);
    }

    /**
     * 查找实例
     */
    private void findViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.commentlist_srl_refresh);
        refreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        recyclerView = (RecyclerView) findViewById(R.id.commentlist_rv_list);
        backButton = (ImageButton) findViewById(R.id.commentlist_ib_back);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        comments = new ArrayList<>();
        // 获取帖子id
        threadId = getIntent().getStringExtra("tid");
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        commentAdapter = new CommentAdapter(getApplicationContext(), comments);
    }

    /**
     * 成功返回
     * @param feedback 反馈数据
     * @param what 请求码
     */
    @Override
    public void onSuccess(Object feedback, int what) {
        // Code 130 clears the list and fills it with the first page, and 131 appends the new page
        // after those already loaded. Both expect feedback to be a List<Comment>, and both notify
        // the adapter, which holds this same list instance.
        switch (what) {
            case 130:
                refreshLayout.setRefreshing(false);
                comments.clear();
                comments.addAll((List<Comment>) feedback);
                commentAdapter.notifyDataSetChanged();
                break;
            case 131:
                loadingMore = false;
                comments.addAll((List<Comment>) feedback);
                commentAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 失败回调
     * @param feedback 反馈数据
     * @param what 请求码
     */
    @Override
    public void onFailure(Object feedback, int what) {
        // A failure resets the spinner and the load-more flag. A failed append steps pageNum back
        // so the same page is asked for again, and the pageNum > 1 check keeps it from dropping
        // below the first page.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (loadingMore) {
            loadingMore = false;
        }
        if (what == 131 && pageNum > 1) {
            pageNum--;
        }
        Utils.showToast(null, feedback.toString());
    }
}
