/*
 * Shows the signed-in user's collected posts as a paged list. Page 1 loads on open,
 * pull-to-refresh reloads page 1, and the next page is appended when scrolling stops near the
 * bottom. Every load goes through getDate to the presenter with a flag. onSuccess and onFaile use
 * that flag to decide whether to replace the list, append to it, or step the page back. The list,
 * adapter, layout manager, currentPage and isLoading are shared by these paths, and the list is
 * changed in place and followed by notifyDataSetChanged.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.adapter.MyCollectionAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.ShopPresenter;
import com.oblarel.NewCloudApp.dispatch.api.LikeActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.Collection;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity {
    //表现层接口
    LikeActions mPrentInter;
    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerViewList;
    ImageButton mImageButtonBack;
    TextView mTextViewTitle;
    List<Collection> mCollectionList;
    MyCollectionAdapter mCollectionListAdapter;
    LinearLayoutManager mManager;


    /**
     * Index of the last visible row, updated on every scroll and read when scrolling stops to
     * decide whether to fetch more.
     */
    int lastVisibleItem = 0;

    /**
     * Set to 1 by refresh, raised by the scroll loader, and lowered again when a next-page request
     * fails.
     */
    int currentPage = 1;//当前页
    /**
     * Set only by the scroll loader and cleared by either callback, so the scroll path sends one
     * next-page request at a time.
     */
    boolean isLoading = false;//是否正在刷入数据;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        // Also run in onResume, so a user who has signed out is sent to login on return.
        checkUserIsLogin();
        mPrentInter = new ShopPresenter(this);
        // Order matters: findView supplies the title view that initData writes to, and initData
        // creates the manager and adapter that setAdapter and setListener use.
        findView();
        initData();
        // Flag 33 marks the first load; onSuccess treats it like a refresh and replaces the list.
        getDate(1, 33);
        setAdapter();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkUserIsLogin();
    }

    // 未登录时跳转到登录页并关闭当前页
    private void checkUserIsLogin() {
        if (!Utils.isLogin() || Utils.getUid().equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    private void setListener() {
        mImageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCollectionListAdapter.setItemClickListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View v, int posotion) {
                // Guards against a stale position, such as a tap that arrives after a refresh has
                // cleared the list.
                if (posotion < 0 || posotion >= mCollectionList.size()) return;
                Collection collection = mCollectionList.get(posotion);
                Artical artical = new Artical();
                artical.setPostHttpUrl(collection.getPostHttpUrl());
                artical.setSubject(collection.getSubject());
                artical.setContent(collection.getSubject());
                artical.setReplies(collection.getReplies());
                // Each row comes from the collection list, so every opened post is passed on with
                // its favorite flag set to "1".
                artical.setFavoriteFlag("1");
                artical.setShareDetailUrl(collection.getShareDetailUrl());
                artical.setTid(collection.getTid());
                Intent intent = new Intent(MyCollectionActivity.this, DetailActivity.class);
                intent.putExtra("artical",artical);
                startActivity(intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only acts while the spinner is showing; resetting currentPage here makes the
                // next scroll load page 2 again.
                if (mRefreshLayout.isRefreshing()) {
                    currentPage = 1;
                    getDate(currentPage, 34);
                }
            }
        });
        mRecyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mCollectionListAdapter == null) return;
                // Fires once the list settles near its end: with 10 items, lastVisibleItem 8 gives
                // 8 + 2 >= 10 and loads, while 7 gives 9 and does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 2 >= mCollectionListAdapter.getItemCount()) {
                    if (!isLoading) {
                        isLoading = true;
                        // The page is raised before the request; onFaile lowers it again for flag
                        // 35.
                        currentPage++;
                        getDate(currentPage, 35);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mManager.findLastVisibleItemPosition();
                int lastVisibleItemPosition = mManager.findLastCompletelyVisibleItemPosition();

            }
        });


    }

    /**
     * The flag is passed through so the reply can be merged: 33 and 34 replace the list, 35
     * appends.
     */
    private void getDate(int currentPage, int flag) {
        // The dialog only informs the user; the request below is sent whether or not a network is
        // present.
        if(!Utils.isLinkNet()) NoNetworkDialog.showNoNetworkDialog(this).show();
        mPrentInter.loadCollections(currentPage, flag);

    }

    private void setAdapter() {
        mRecyclerViewList.setLayoutManager(mManager);
        mRecyclerViewList.setAdapter(mCollectionListAdapter);
    }

    private void initData() {
        mTextViewTitle.setText("我收藏的");
        mCollectionList = new ArrayList<>();
        mManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        mCollectionListAdapter = new MyCollectionAdapter(getBaseContext(), mCollectionList);
    }

    private void findView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mycoll_refresh);
        mRefreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        mRecyclerViewList = (RecyclerView) findViewById(R.id.mycoll_list);
        mImageButtonBack = (ImageButton) findViewById(R.id.common_top_ib_back);
        mTextViewTitle = (TextView) findViewById(R.id.common_top_tv_title);
    }

    @Override
    public void onSuccess(Object result, int flag) {

        // The spinner and loading flag are cleared before the null check, so they reset even when
        // there is nothing to show.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (isLoading) {
            isLoading = false;
        }
        // These fields are nulled in onDestroy, so a reply that arrives afterwards stops here.
        if (mCollectionListAdapter == null || mCollectionList == null || result == null) return;

        switch (flag) {
            // Next page: for example, 20 rows shown plus 10 returned gives 30 rows.
            case 35:
                List<Collection> addList = (List<Collection>) result;
                mCollectionList.addAll(addList);
                mCollectionListAdapter.notifyDataSetChanged();
                break;
            case 33:
            // First load and refresh clear and refill in place, so mCollectionList stays the same
            // object that the adapter was built with.
            case 34:
                List<Collection> mainList = (List<Collection>) result;
                mCollectionList.clear();
                mCollectionList.addAll(mainList);
                mCollectionListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    @Override
    public void onFaile(Object object, int flag) {
        super.onFaile(object, flag);
        // The refresh indicator and isLoading are reset for every failure; ResponseContent
        // failures return before the toast.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (isLoading) {
            isLoading = false;
        }
        // A failed next page is requested again on the next scroll.
        if (flag == 35 && currentPage > 1) currentPage--;
        if (object instanceof ResponseContent) return;
        Utils.showToast(null, String.valueOf(object));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropped here so that late callbacks hit the null guard in onSuccess.
        mPrentInter = null;
        mCollectionList = null;
        mCollectionListAdapter = null;
        mManager = null;



    }
}
