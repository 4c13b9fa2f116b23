/*
 * Lists notice messages in a paged RecyclerView with pull-to-refresh and load-more, and opens each
 * tapped notice in SysMessageActivity. The flow mirrors the letter fragment but uses request codes
 * 36 (first load), 37 (refresh) and 38 (next page), and passes 0 as the second loadMessages
 * argument. The scroll listener and the onSuccess and onFaile callbacks share currentPage,
 * lastVisibleItem and isLoading, so only one load-more runs at a time and a failed page is stepped
 * back.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.message.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblarel.NewCloudApp.adapter.MyMessageAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.api.LikeActions;
import com.oblarel.NewCloudApp.dispatch.ShopPresenter;
import com.oblarel.NewCloudApp.javabean.MyMessage;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.personal.message.SysMessageActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面的 通知Fragment
 */
public class MynewNoticeFragment extends BaseFragment {

    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerViewList;
    LinearLayoutManager mManager;
    MyMessageAdapter mListAdapter;
    List<MyMessage> mMessageList;
    View mView;
    LikeActions mPrentInter;

    /**
     * Number of the last requested page: 1 after a refresh, plus one for each load-more, minus one
     * when that load-more fails.
     */
    int currentPage = 1;
    int lastVisibleItem = 0;
    /**
     * Guards load-more against repeats. Only the scroll listener sets it, and both callbacks clear
     * it.
     */
    boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_mynews_notice, null);
        mPrentInter = new ShopPresenter(this);

        findView();
        initData();
        // Needs initData first, because onSuccess drops results while mMessageList or mListAdapter
        // is null.
        getData(1, 36);
        setAdapter();
        setListener();
        return mView;
    }

    private void setAdapter() {
        mRecyclerViewList.setLayoutManager(mManager);
        mRecyclerViewList.setAdapter(mListAdapter);
    }

    private void setListener() {
        mListAdapter.setListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int position) {
                // Every tapped notice is marked read, whatever its type, and notifyItemChanged
                // redraws only that row.
                mMessageList.get(position).setIsNew("0");
                mListAdapter.notifyItemChanged(position);
                MyMessage myMessage = mMessageList.get(position);
                //跳转到WebView(系统消息)
                Intent intent = new Intent(getActivity(), SysMessageActivity.class);
                // The url may be null; SysMessageActivity then loads nothing and shows an empty
                // page.
                intent.putExtra("url", myMessage.getHttpUrl());
                startActivity(intent);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skips unless the spinner is showing. Otherwise it restarts from page 1 with code
                // 37, which makes onSuccess replace the list.
                if (!mRefreshLayout.isRefreshing()) {
                    return;
                }
                currentPage = 1;
                getData(currentPage, 37);
            }
        });
        mRecyclerViewList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Triggers when scrolling stops with the last visible row within two of the end;
                // for example, 10 items with lastVisibleItem 8 gives 8 + 2 >= 10. isLoading stops
                // a second request while one is pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= mListAdapter.getItemCount()) {
                    if (isLoading) {
                        return;
                    }
                    isLoading = true;
                    // Advanced before the request, so that a failed code 38 can step it back.
                    currentPage = currentPage + 1;
                    getData(currentPage, 38);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mManager.findLastVisibleItemPosition();
            }
        });
    }

    private void getData(int page, int code) {
        // The dialog does not stop the request; it is sent either way.
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
        }
        mPrentInter.loadMessages(page, 0, code);
    }

    private void initData() {
        mMessageList = new ArrayList<>();
        mListAdapter = new MyMessageAdapter(getContext(), mMessageList);
        mManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

    }

    private void findView() {
        mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.mynews_notice_refresh);
        mRefreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        mRecyclerViewList = (RecyclerView) mView.findViewById(R.id.mynews_notice_list);
    }

    @Override
    public void onSuccess(Object object, int status) {
        super.onSuccess(object, status);
        // Clears the spinner and the loading flag before the null checks, so a null or dropped
        // result still ends the refresh or load-more.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (isLoading) {
            isLoading = false;
        }
        if (mMessageList == null || mListAdapter == null || object == null) {
            return;
        }
        // Statuses 36 and 37 replace the list, 38 appends the next page, and any other status
        // leaves the list unchanged.
        switch (status) {
            case 36:
            case 37:
                mMessageList.clear();
                mMessageList.addAll((List<MyMessage>) object);
                mListAdapter.notifyDataSetChanged();
                break;
            case 38:
                mMessageList.addAll((List<MyMessage>) object);
                mListAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFaile(Object object, int status) {
        super.onFaile(object, status);
        // A failed load-more returns the page counter to the last loaded page. Every failure
        // resets the indicator and flag; only non-ResponseContent failures show the object's text.
        if (status == 38) {
            // For example, a failed page 4 returns currentPage to 3, so the next load-more
            // requests page 4 again.
            currentPage = currentPage - 1;
        }
        if (object instanceof ResponseContent) {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            isLoading = false;
        } else {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            if (isLoading) {
                isLoading = false;
            }
            Utils.showToast(null, String.valueOf(object));
        }
    }
}
