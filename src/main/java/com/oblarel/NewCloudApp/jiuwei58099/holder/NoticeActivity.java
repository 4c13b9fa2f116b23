/*
 * Shows a logged-in user a paged list of notices with pull-to-refresh, loads the next page after
 * an upward swipe, and opens a tapped notice in DetailActivity only when it has a post URL.
 * onCreate builds the views, list, layout manager and NoticeAdapter, requests page 1 with id 96
 * and then wires the listeners. Refresh uses id 97 and the next page uses id 98. onSuccess
 * replaces the list for 96 and 97 and appends for 98. currentPage, isLoading and isLoadAction are
 * shared by the touch, scroll and callback code. onResume sends users without a login or uid to
 * LoginActivity.
 */
package com.oblarel.NewCloudApp.jiuwei58099.holder;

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
import android.widget.TextView;

import com.oblarel.NewCloudApp.adapter.NoticeAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.ProductPresenter;
import com.oblarel.NewCloudApp.dispatch.api.TaskActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 看公告
 */
public class NoticeActivity extends BaseActivity {
    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerViewList;
    NoticeAdapter mRecyclerAdapter;
    LinearLayoutManager mLayoutManager;
    List<Artical> mArticalList;
    int currentPage = 1;
    /**
     * Last visible row, including a partly visible one, kept current by onScrolled. It starts at 1
     * before any scroll.
     */
    int lastVisiableItem = 1;
    /**
     * Set while a next-page request is scheduled or in flight, so idle scroll events cannot send
     * duplicates. Both callbacks clear it.
     */
    boolean isLoading = false;
    /**
     * True only when the last finger lift ended an upward, mostly vertical swipe. It is consumed
     * by the next load.
     */
    boolean isLoadAction = false;

    TaskActions mPrenInter;
    ImageButton mButtonBack;
    TextView mTextViewTitle;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on each return to the screen. A user who is logged out or has an
        // empty uid is sent to LoginActivity and this screen closes. The page-1 request from
        // onCreate has already been sent by then.
        if (!Utils.isLogin()||Utils.getUid().equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        mPrenInter = new ProductPresenter(this);
        findView();
        initData();

        // Id 96 is one of the two ids that make onSuccess replace the list.
        getData(currentPage, 96);

        setAdapter();

        setListener();
    }

    private void setListener() {
        mRecyclerViewList.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0, downY = 0, upX = 0, upY = 0;
            int flag = 1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Only the first move event of a gesture records the start point; flag is
                        // set back to 1 on release or cancel.
                        if (flag == 1) {
                            downX = event.getX();
                            downY = event.getY();
                            flag++;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();
                        flag = 1;
                        // Example: start (200,600) and lift (180,350) give -250/-20 = 12.5,
                        // steeper than 0.5, so an upward swipe counts as a load action. Lift
                        // (400,580) gives -20/200 = -0.1, a sideways drag, so it does not count.
                        float gradient = (upY - downY) / (upX - downX);

                        if (upY < downY) {
                            if (-0.5 > gradient || gradient > 0.5) {
                                isLoadAction = true;
                            } else {
                                isLoadAction = false;
                            }
                        } else {
                            isLoadAction = false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        flag = 1;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    default:
                        break;
                }
                // false leaves the event to the RecyclerView, so scrolling is unaffected.
                return false;
            }
        });
        mButtonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NoticeActivity.this.finish();
            }
        });

        mRecyclerAdapter.setListener(new ItemSelectListener() {

            @Override
            public void setOnItemClickListener(View view, int position) {
                // A notice with a null or empty post URL only shows a toast. Any other notice is
                // passed whole to DetailActivity under the key "artical".
                Artical article = mArticalList.get(position);
                if (article.getPostHttpUrl() == null || article.getPostHttpUrl().equals("")) {
                    Utils.showToast(null, "地址为空，不能跳转");
                } else {
                    Intent intent = new Intent(NoticeActivity.this, DetailActivity.class);
                    intent.putExtra("artical", article);
                    startActivity(intent);
                }

            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (mRefreshLayout.isRefreshing()) {
                    // Page 1 with id 97 makes onSuccess replace the list.
                    currentPage = 1;
                    getData(currentPage, 97);
                }
            }
        });
        // 针对从后向上加载数据
        mRecyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Uses findLastVisibleItemPosition and >=, so a partly shown last row is enough.
                // Example: with getItemCount() at 20, a last visible position of 19 gives 20 >=
                // 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiableItem + 1 >= mRecyclerAdapter.getItemCount() && !isLoading
                        && isLoadAction) {
                    isLoading = true;
                    isLoadAction = false;
                    // Raised before scheduling; onFaile lowers it again if this page fails.
                    currentPage = currentPage + 1;
                    mRecyclerAdapter.setFooterState(257);
                    // A new Handler on the UI thread for each load. The call runs 100 ms later and
                    // reads currentPage at that moment.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getData(currentPage, 98);
                        }
                    }, 100);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiableItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void setAdapter() {
        mRecyclerViewList.setLayoutManager(mLayoutManager);
        mRecyclerViewList.setAdapter(mRecyclerAdapter);
    }

    /**
     * 获取数据
     */
    public void getData(int currentPage, int taskId) {
        // The no-network dialog does not stop the request below.
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(this).show();
        }
        mPrenInter.loadNoticeList(currentPage, taskId, 85);
    }

    private void initData() {
        mTextViewTitle.setText("看公告");
        mArticalList = new ArrayList<Artical>();
        mLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        // The adapter gets the same mArticalList that the item click reads by position.
        mRecyclerAdapter = new NoticeAdapter(getBaseContext(), mArticalList);
    }

    private void findView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.holder_notice_refresh);
        mRefreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        mRecyclerViewList = (RecyclerView) findViewById(R.id.holder_notice_list);
        mButtonBack = (ImageButton) findViewById(R.id.common_top_ib_back);
        mTextViewTitle = (TextView) findViewById(R.id.common_top_tv_title);
    }

    /**
     * 获取数据的回调接口
     */
    @Override
    public void onSuccess(Object data, int resultCode) {
        // The refresh layout is null-checked here, unlike in onFaile.
        if (mRefreshLayout != null) {
            if (mRefreshLayout.isRefreshing())
                mRefreshLayout.setRefreshing(false);
        }
        if (isLoading) {
            isLoading = false;
        }
        if (mRecyclerAdapter.getFooterState() == 257) {
            mRecyclerAdapter.setFooterState(258);
        }
        if (data != null) {
            // This is an unchecked cast, so the data must be a List of Artical. Codes other than
            // 96, 97 and 98 change nothing.
            List<Artical> list = (List<Artical>) data;
            switch (resultCode) {
                case 96:
                case 97:
                    // mArticalList, the list given to the adapter, is emptied before the adapter
                    // receives the new first page.
                    mArticalList.clear();
                    mRecyclerAdapter.replaceArticles(list);
                    break;
                case 98:
                    mRecyclerAdapter.appendArticles((List<Artical>) data);
                    break;
            }
        }
    }

    @Override
    public void onFaile(Object responseObject, int resultCode) {
        super.onFaile(responseObject, resultCode);

        if (mRefreshLayout.isRefreshing())
            mRefreshLayout.setRefreshing(false);
        // isLoading is set only for a next page. Its network or server failure comes back under the
        // model's combined request id, not 98, so the lock is what marks the page to ask again.
        if (isLoading) {
            isLoading = false;
            currentPage = currentPage - 1;
        }
        if (mRecyclerAdapter.getFooterState() == 257) {
            mRecyclerAdapter.setFooterState(258);
        }
        // Only non-ResponseContent failures show the object's text as a toast.
        if (!(responseObject instanceof ResponseContent)) {
            Utils.showToast(null, responseObject.toString());
        }
    }

}
