/*
 * Shows a paged list of articles in a pull-to-refresh RecyclerView and keeps it in step with three
 * kinds of request to the presenter. Request code 108 loads page 1 when the view is created, 109
 * reloads page 1 on pull-to-refresh, and 110 fetches the next page after an upward swipe that ends
 * at the bottom of the list. Results return through onSuccess, which replaces the list for 108 and
 * 109 and appends for 110, or through onFaile. The touch listener, the scroll listener and both
 * callbacks share page, isLoadAction and isLoading, which decide when a load-more may start. On
 * resume, a user who is not logged in is sent to LoginActivity and the host activity is closed.
 */
package com.oblarel.NewCloudApp.jiuwei58099.holder.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblarel.NewCloudApp.adapter.HomeAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.ProductPresenter;
import com.oblarel.NewCloudApp.dispatch.api.TaskActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员投递列表
 */

public class HolderInvestFragment extends BaseFragment {

    private static final String TAG = "HolderInvestFragment---";
    View mView;
    TaskActions mPrenInter;
    RecyclerView mRecyclerViewList;
    HomeAdapter mRecyclerAdapter;
    SwipeRefreshLayout mRefreshLayout;
    LinearLayoutManager mLayoutManager;
    List<Artical> mArticalList;
    /**
     * Page to request next. Load-more increments it first, refresh resets it to 1, and a failed
     * load-more steps it back, never below 1.
     */
    int page = 1;
    //当前屏幕最后一个可见条目的位置
    int lastVisiableItem = 1;
    /**
     * Set when a load-more is scheduled and cleared by either callback. While it is set, reaching
     * the end of the list starts no further load-more.
     */
    boolean isLoading = false;
    /**
     * Written by the touch listener on each finger lift and consumed by the scroll listener, so a
     * load-more needs an upward swipe, not just a scroll that stops at the end.
     */
    boolean isLoadAction = false;
    Handler mHandler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        //判断用户是否已经登录
        if (!Utils.isLogin() || Utils.getUid().equals("")) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
            // Finishing the activity closes the whole host screen, not just this fragment.
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_holder_notice, container, false);
        mPrenInter = new ProductPresenter(this);
        // findView and initData must run first, because setAdapter and setListener use the views,
        // layout manager and adapter they create.
        findView();
        initData();
        // The first page is requested before the adapter is attached; onSuccess replaces the
        // adapter's list with it under code 108.
        getData(page, 108);
        setAdapter();
        setListener();
        return mView;
    }

    private void setListener() {
        mRecyclerViewList.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0;
            float downY = 0;
            float upX = 0;
            float upY = 0;
            // The gesture start is taken from the first ACTION_MOVE rather than from ACTION_DOWN.
            // flag is 1 until that move is seen, then 2 until ACTION_UP resets it.
            int flag = 1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (flag == 1) {
                            downX = event.getX();
                            downY = event.getY();
                            flag++;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();

                        // Example: a move starting at (100, 500) and lifting at (120, 300) gives
                        // slope -200/20 = -10, a steep upward swipe, so isLoadAction is set.
                        // Lifting at (400, 450) gives -50/300 ≈ -0.17, which is too flat. A purely
                        // vertical upward swipe divides by zero and gives negative infinity, which
                        // still counts.
                        float slope = (upY - downY) / (upX - downX);
                        //向上滑动且方向足够陡时视为加载更多的操作
                        if (upY < downY && (-0.5 > slope || slope > 0.5)) {
                            isLoadAction = true;
                        } else {
                            isLoadAction = false;
                        }
                        flag = 1;
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so normal scrolling is not
                // affected.
                return false;
            }
        });

        mRecyclerAdapter.setListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int pos) {
                // Positions outside the article list open nothing.
                if (pos >= 0 && pos < mArticalList.size()) {
                    Artical artical = mArticalList.get(pos);
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("artical", artical);
                    startActivity(intent);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mRefreshLayout.isRefreshing()) {
                    page = 1;
                    getData(page, 109);
                }
            }
        });
        mRecyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling has stopped with the last adapter position visible and
                // no load in progress: with 21 items, lastVisiableItem must be at least 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiableItem + 1 >= mRecyclerAdapter.getItemCount() && !isLoading) {
                    if (isLoadAction) {
                        isLoading = true;
                        // Clearing the flag means one swipe can start only one load-more.
                        isLoadAction = false;
                        page++;
                        // Footer state 257 marks the pending load; both callbacks turn 257 into
                        // 258 when a response arrives.
                        mRecyclerAdapter.setFooterState(257);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable reads the field page when it runs, 100 ms later,
                                // after the increment above.
                                getData(page, 110);
                            }
                        }, 100);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiableItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public void getData(int page, int what) {
        if (!Utils.isLinkNet()) {
        }
        // The page and the caller's request code go to the presenter together with 133. The
        // request code comes back in onSuccess or onFaile and decides whether the list is replaced
        // or appended.
        mPrenInter.loadInvestList(page, what, 133);
    }

    private void setAdapter() {
        mRecyclerViewList.setLayoutManager(mLayoutManager);
        mRecyclerViewList.setAdapter(mRecyclerAdapter);
    }

    private void initData() {
        mArticalList = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The adapter is built over mArticalList, the same list the click listener indexes into.
        mRecyclerAdapter = new HomeAdapter(getContext(), mArticalList);

    }

    private void findView() {
        mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.holder_notice_refresh);
        mRefreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        mRecyclerViewList = (RecyclerView) mView.findViewById(R.id.holder_notice_list);
    }


    @Override
    public void onSuccess(Object value, int requestCode) {
        super.onSuccess(value, requestCode);
        // Any response ends the pull-to-refresh spinner, whichever request it answers.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        //网络情况良好时去掉锁
        if (isLoading) {
            isLoading = false;
        }
        if (mRecyclerAdapter.getFooterState() == 257) {
            mRecyclerAdapter.setFooterState(258);
        }
        if (value != null) {
            // The value is cast to a list of Artical without checking the element type.
            List<Artical> data = (List<Artical>) value;
            switch (requestCode) {
                // Codes 108 and 109 replace the shown list with the returned page, 110 appends it,
                // and any other code changes nothing.
                case 108:
                case 109:
                    mRecyclerAdapter.replaceArticles(data);
                    break;
                case 110:
                    mRecyclerAdapter.appendArticles(data);
                    break;
            }
        }
    }

    @Override
    public void onFaile(Object value, int requestCode) {
        super.onFaile(value, requestCode);
        // Every failure undoes the loading state, the same as onSuccess. Failures other than
        // ResponseContent also show the value as a toast.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // isLoading is set only for a 110 request. Its network or server failure comes back
        // under the model's combined request id, not 110.
        if (isLoading) {
            isLoading = false;
            if (page > 1) {
                // Stepping back lets the next load-more retry the same page: a failed request for
                // page 3 leaves page at 2, and the next swipe asks for 3 again.
                page--;
            }
        }
        if (mRecyclerAdapter.getFooterState() == 257) {
            mRecyclerAdapter.setFooterState(258);
        }
        if (!(value instanceof ResponseContent)) {
            Utils.showToast(null, value.toString());
        }
    }
}
