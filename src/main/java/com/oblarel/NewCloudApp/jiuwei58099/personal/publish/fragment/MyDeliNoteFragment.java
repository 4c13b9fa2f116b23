/*
 * Shows Artical posts loaded page by page through the presenter, with pull-to-refresh and
 * load-more on scroll. Request codes tell the results apart: 45 (first page) and 46 (refresh)
 * replace the list, and 47 appends the next page. currentPage and isLoading are shared by the
 * scroll listener and the two result callbacks, which step the page back and clear the pending
 * flag. Tapping a row passes that row's Artical to the detail screen.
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

import com.oblarel.NewCloudApp.adapter.ArticleListAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.ShopPresenter;
import com.oblarel.NewCloudApp.dispatch.api.LikeActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：我发表的帖子列表
 */
public class MyDeliNoteFragment extends BaseFragment {
    View mView;
    ArticleListAdapter mListNoteAdapter;
    List<Artical> mArticalList;
    LinearLayoutManager mManager;
    LikeActions mPrentInter;
    /**
     * Page last requested: 1 after create or refresh, plus one for each load-more, minus one when
     * a load-more fails.
     */
    int currentPage = 1;
    /**
     * Last visible adapter position as of the latest scroll event; it stays 0 until the list first
     * scrolls.
     */
    int lastVisibleItem = 0;
    /**
     * True from the start of a load-more until its success or failure arrives; a refresh and the
     * first load leave it false.
     */
    boolean isLoading = false;

    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerViewList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_mydeli, null);
        mPrentInter = new ShopPresenter(this);

        findView();
        initData();
        // The first page is requested before the adapter is attached; its rows appear once
        // onSuccess fills mArticalList and notifies the adapter.
        getData(1, 45);
        setAdapter();
        setListener();

        return mView;
    }

    private void setAdapter() {
        mRecyclerViewList.setLayoutManager(mManager);
        mRecyclerViewList.setAdapter(mListNoteAdapter);
    }

    private void setListener() {
        //item点击事件
        mListNoteAdapter.setItemClickListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int position) {
                // The row's own Artical object goes into the intent under the key "artical".
                Artical artical = mArticalList.get(position);

                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("artical", artical);
                startActivity(intent);
            }
        });

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 with code 46 makes onSuccess replace the list rather than append to it.
                if (mRefreshLayout.isRefreshing()) {
                    currentPage = 1;
                    getData(currentPage, 46);
                }
            }
        });

        //上拉加载
        mRecyclerViewList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops within two rows of the end: with 10 posts, a last
                // visible position of 8 gives 10 >= 10. isLoading blocks another request until the
                // pending one answers.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (lastVisibleItem + 2) >= (mListNoteAdapter.getItemCount()) && !isLoading) {
                    isLoading = true;
                    currentPage++;
                    getData(currentPage, 47);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on each scroll, so the idle check above compares against where the list
                // came to rest.
                lastVisibleItem = mManager.findLastVisibleItemPosition();
            }
        });
    }

    private void getData(int page, int requsetCode) {
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
        }
        // Sent even when the no-network dialog has just been shown.
        mPrentInter.loadMyPosts(page, requsetCode);
    }

    private void initData() {
        mArticalList = new ArrayList<>();
        mListNoteAdapter = new ArticleListAdapter(getContext(), mArticalList);
        mManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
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
        // Reset first so the spinner stops and load-more is unblocked even when the null check
        // below drops the result.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (isLoading) {
            isLoading = false;
        }
        // After onDestroy the list and adapter are null, so late results stop here.
        if (mArticalList == null || mListNoteAdapter == null || body == null) {
            return;
        }
        // Other request codes leave the list unchanged.
        switch (requestCode) {
            case 45:
            case 46:
                mArticalList.clear();
                mArticalList.addAll((List<Artical>) body);
                mListNoteAdapter.notifyDataSetChanged();
                break;
            case 47:
                mArticalList.addAll((List<Artical>) body);
                mListNoteAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFaile(Object body, int requestCode) {
        super.onFaile(body, requestCode);
        // Every failure clears the spinner and isLoading, and a failed load-more steps the page
        // back. Bodies other than ResponseContent are shown as a toast.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (isLoading) {
            isLoading = false;
        }
        if (requestCode == 47 && currentPage > 1) {
            currentPage--;
        }
        if (!(body instanceof ResponseContent)) {
            // String.valueOf turns a null body into the text "null" instead of throwing.
            Utils.showToast(null, String.valueOf(body));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mArticalList = null;
        mListNoteAdapter = null;
        mManager = null;
        mPrentInter = null;
    }
}
