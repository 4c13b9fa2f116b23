/*
 * Shows replies loaded page by page through the presenter, with pull-to-refresh and load-more on
 * scroll. onSuccess and onFaile tell results apart by request code: 42 for the first page, 43 for
 * a refresh and 44 for a further page. The first two codes replace the list contents and 44
 * appends, while currentPage and isLoading track which page was asked for and whether a load-more
 * is pending. Tapping a row opens the detail screen with an Artical built from that reply.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.publish.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblarel.NewCloudApp.adapter.MyDeliListCommentAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.ShopPresenter;
import com.oblarel.NewCloudApp.dispatch.api.LikeActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.MyReply;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：我发表的回复列表
 */
public class MyDeliCommentFragment extends BaseFragment {

    View mView;
    List<MyReply> mMyReplyList;
    MyDeliListCommentAdapter mDeliListCommentAdapter;
    LinearLayoutManager mManager;

    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerViewList;

    /**
     * Adapter position of the last visible row, updated on every scroll and read when scrolling
     * stops.
     */
    int lastVisibleItem = 0;
    /**
     * Page last requested: it starts at 1, a refresh resets it to 1, each load-more raises it and
     * a failed load-more lowers it again.
     */
    int currentPage = 1;
    /**
     * Set only when a load-more starts and cleared by any success or failure, so a second
     * load-more cannot begin while one is pending.
     */
    boolean isLoading = false;
    LikeActions mPrentInter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating without a parent means the layout root's own layout_ attributes are not
        // applied.
        mView = inflater.inflate(R.layout.fragment_mydeli, null);
        mPrentInter = new ShopPresenter(this);

        findView();
        // initData must run before setAdapter, which attaches the layout manager and adapter it
        // creates.
        initData();
        getData(1, 42);
        setAdapter();
        setListener();

        return mView;
    }

    private void setAdapter() {
        mRecyclerViewList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        mRecyclerViewList.setLayoutManager(mManager);
        mRecyclerViewList.setAdapter(mDeliListCommentAdapter);
    }

    private void setListener() {
        //item点击事件
        mDeliListCommentAdapter.setItemClickListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int position) {
                // position indexes mMyReplyList directly, which holds because the adapter was
                // built on that same list.
                MyReply reply = mMyReplyList.get(position);

                // Copies seven of the reply's fields into a new Artical; any other Artical field
                // keeps its default.
                Artical artical = new Artical();
                artical.setPostHttpUrl(reply.getPostHttpUrl());
                artical.setContent(reply.getContent());
                artical.setFavoriteFlag(reply.getFavoriteFlag());
                artical.setShareDetailUrl(reply.getShareDetailUrl());
                artical.setTid(reply.getTid());
                artical.setFavoriteNum(reply.getFavoriteNum());
                artical.setReplies(reply.getReplies());

                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("artical", artical);
                startActivity(intent);
            }
        });

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the next load-more ask for page 2: after pages 1 to 3
                // were loaded, a refresh sets 1 and the next scroll requests 2.
                if (mRefreshLayout.isRefreshing()) {
                    currentPage = 1;
                    getData(currentPage, 43);
                }
            }
        });

        //上拉加载
        mRecyclerViewList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more once the last visible row is within two of the end: with 20 items,
                // position 18 gives 20 >= 20 and fires. With an empty list the check also holds,
                // so a settled scroll asks for the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (lastVisibleItem + 2) >= (mDeliListCommentAdapter.getItemCount()) && !isLoading) {
                    isLoading = true;
                    currentPage++;
                    getData(currentPage, 44);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mManager.findLastVisibleItemPosition();
            }
        });
    }

    private void getData(int page, int requsetCode) {
        if (!Utils.isLinkNet()) {
            // The no-network dialog does not stop the request below from being sent.
            NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
        }
        mPrentInter.loadReplies(page, requsetCode);
    }

    private void initData() {
        mMyReplyList = new ArrayList<>();
        mManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mDeliListCommentAdapter = new MyDeliListCommentAdapter(getContext(), mMyReplyList);
    }

    private void findView() {
        mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.mydeli_refresh);
        mRefreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        mRecyclerViewList = (RecyclerView) mView.findViewById(R.id.mydeli_list);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object body, int requestCode) {
        super.onSuccess(body, requestCode);
        // The spinner and isLoading are reset before the null checks, so they clear even when the
        // result is dropped.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (isLoading) {
            isLoading = false;
        }
        // onDestroy nulls the list and adapter, so a response arriving after that is dropped here
        // instead of touching them.
        if (mMyReplyList == null || mDeliListCommentAdapter == null || body == null) {
            return;
        }
        // Codes 42 and 43 replace the whole list; 44 appends the next page after the rows already
        // shown. Other codes are ignored.
        switch (requestCode) {
            case 42:
            case 43:
                mMyReplyList.clear();
                mMyReplyList.addAll((List<MyReply>) body);
                mDeliListCommentAdapter.notifyDataSetChanged();
                break;
            case 44:
                mMyReplyList.addAll((List<MyReply>) body);
                mDeliListCommentAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFaile(Object body, int requestCode) {
        super.onFaile(body, requestCode);
        // A failed load-more gives back its page so the next load-more asks for it again.
        if (requestCode == 44 && currentPage > 1) {
            currentPage--;
        }
        // Every failure resets the spinner and isLoading. Only non-ResponseContent bodies show
        // their text as a toast.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (isLoading) {
            isLoading = false;
        }
        if (!(body instanceof ResponseContent)) {
            Utils.showToast(null, body.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMyReplyList = null;
        mDeliListCommentAdapter = null;
        mPrentInter = null;
    }
}
