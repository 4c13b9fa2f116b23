/*
 * Shows a paged list of account detail records with pull-to-refresh and load-more on scroll. The
 * "type" launch extra picks the detail type, and both the first load and each refresh request page
 * 1 of that type; onSuccess replaces the list for 531 or 533. Load-more asks for type 532 when the
 * screen's type is 531 and 534 when it is 533, and onSuccess appends those results. The scroll
 * listener and the callbacks share page and isLoading: a load-more sets isLoading and advances
 * page, success clears isLoading, and failure clears it and rolls page back. Results are applied
 * on the main thread through mHandler.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.rensarel.billlibary.adapter.CommonAdapter;
import com.rensarel.billlibary.holder.CommonViewHolder;
import com.rensarel.billlibary.touch.SwipeTouchListener;
import com.oblarel.NewCloudApp.dispatch.AccountPresenter;
import com.oblarel.NewCloudApp.dispatch.api.ReplyActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.personal.javabean.AccountDetail;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CashDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private List<AccountDetail> mList;
    private CommonAdapter mAdapter;
    private ReplyActions mAccountPrenInter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds what SwipeTouchListener returned for the latest touch. Load-more starts only while
     * this is true.
     */
    private boolean isLoadAction = false;
    /**
     * Blocks a second load-more while one is still pending. It is changed only through
     * changeLoading, so the adapter's footer state stays in step with it.
     */
    private boolean isLoading = false;
    /**
     * Refreshed in onScrolled with the last visible adapter position, and compared with the item
     * count when scrolling stops.
     */
    private int lastVisiableItem = 1;
    /**
     * Pages are numbered from 1. Load-more raises the number before it requests, and a failed
     * load-more lowers it again.
     */
    private int page = 1;
    /**
     * Stays -1 when no "type" extra was given, and that value is still sent as the type on the
     * first load and on refresh.
     */
    private int mCurDetailType = -1;
    /**
     * Bound to the main looper, so onSuccess changes the list and the adapter on the UI thread
     * whatever thread calls it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static void actionStart(Context context, int type) {
        Intent intent = new Intent(context, CashDetailActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_detail);
        init();
        // The first page passes showLoading true. Refresh and load-more pass false, since they
        // show their own indicators.
        getData(1, mCurDetailType, true);
    }

    private void init() {
        initView();
        initData();
        // setAdapter must come after initData, because initData creates the layout manager and the
        // adapter it installs.
        setAdapter();
        setListener();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mCurDetailType = intent.getIntExtra("type", -1);
        }
        mAccountPrenInter = new AccountPresenter(this);
        mList = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager (this.getApplicationContext(), LinearLayoutManager.VERTICAL,false);
        // The adapter is built on mList itself, so changing mList and then calling
        // notifyDataSetChanged is how updates reach the screen.
        mAdapter = new CommonAdapter<AccountDetail>(this, mList, R.layout.item_account_detail) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The footer position has no record in mList, so it is skipped before mList.get
                // could run past the end.
                if (!isFooterView(position)) {
                    AccountDetail detail = mList.get(position);
                    ((CommonViewHolder)holder).setText2(R.id.type, detail.getOperationType())
                            .setText2(R.id.amount, "余额:"+detail.getAmount())
                            .setText2(R.id.date,detail.getCreateDatetime()).setText2(R.id.change_amount, detail.getChangedAmount());
                }
            }
        };
    }

    private void setAdapter() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setOnTouchListener(new SwipeTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isLoadAction = super.onTouch(v, event);
                // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls
                // normally.
                return false;
            }
        });


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the last visible position at or past the
                // adapter's last item minus one, no load is pending, and the latest touch was
                // reported as a load action.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiableItem + 1 >= mAdapter.getItemCount()
                        && !isLoading
                        && isLoadAction){
                    changeLoading(true);
                    page += 1;
                    if (mCurDetailType == 531) {
                        getData(page, 532, false);
                    } else if (mCurDetailType == 533) {
                        getData(page, 534, false);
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

    private void getData(int page, int type, Boolean showLoading) {
        mAccountPrenInter.loadAccountDetails(Utils.getUid(), page, type, showLoading);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(final Object object, final int msgType) {

        // The object and type are final so the posted Runnable can read them later on the main
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissFresh();
                // The cast is unchecked. A null result is treated as an empty page in both
                // branches.
                List<AccountDetail> result = (List<AccountDetail>) object;
                switch (msgType) {
                    case 531:
                    case 533:
                        // First-page types replace the whole list. For example, a refresh after
                        // three pages have loaded leaves only the new first page.
                        mList.clear();
                        if (result != null) {
                            mList.addAll(result);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 532:
                    case 534:
                        if (result != null) {
                            mList.addAll(result);
                        }
                        // isLoading is cleared before the redraw so the footer's loading state is
                        // gone when the appended rows appear.
                        changeLoading(false);
                        mAdapter.notifyDataSetChanged();
                        break;
                }

            }
        });
    }

    @Override
    public void onFaile(Object obj, int type) {
        super.onFaile(obj, type);
        dismissFresh();
        if (isLoading) {
            // Undoes the page step of the failed load-more. For example, a failed load of page 3
            // sets page back to 2, so the next load-more asks for page 3 again.
            page -= 1;
            changeLoading(false);
        }
        if (obj instanceof ResponseContent) {
            return;
        }

        if (obj instanceof String) {
            Toast.makeText(getApplicationContext(), (String) obj, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRefresh() {
        // Resetting to 1 means the next load-more asks for page 2 of the refreshed list.
        page = 1;
        getData(page, mCurDetailType, false);
    }

    private void dismissFresh() {
        // The spinner is stopped only if it is running, so callbacks from the first load or a
        // load-more leave it alone.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The parameter shadows the field. The field and the adapter's loading status change together,
     * and both are skipped while the adapter is still null.
     */
    private void changeLoading(boolean isLoading) {
        if (mAdapter != null) {
            this.isLoading = isLoading;
            mAdapter.setLoadingStatus(isLoading);
        }
    }
}
