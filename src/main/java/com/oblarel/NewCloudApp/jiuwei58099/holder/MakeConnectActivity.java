/*
 * Shows a paged list of articles with pull-to-refresh, loads the next page after an upward swipe,
 * and opens a tapped article in DetailActivity. onCreate finds the views, builds the empty list,
 * adapter and layout manager, requests page 1 and then wires the listeners, so initData must run
 * before setAdapter and setListener use those objects. Each request goes through the presenter
 * with a task id: 105 for the first load, 106 for a refresh and 107 for the next page. onSuccess
 * switches on those same ids to replace or extend the adapter's articles. currentPage, isLoading
 * and isLoadAction are shared by the touch, scroll and callback code to gate paging and roll it
 * back.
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

import com.oblarel.NewCloudApp.adapter.HomeAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.ProductPresenter;
import com.oblarel.NewCloudApp.dispatch.api.TaskActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搭线儿主页
 */
public class MakeConnectActivity extends BaseActivity {
    private static final String TAG = "MakeConnectActivity---";

    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    HomeAdapter mRecyclerAdapter;
    List<Artical> mArticalList;
    TaskActions mHolderPrenInter;
    ImageButton mImageButtonBack;
    TextView mTextViewTitle;
    /**
     * Position of the last fully visible row, updated on every scroll and compared with the
     * adapter's item count to detect the end of the list.
     */
    int lastVisiPosition;
    /**
     * Page last requested: starts at 1, goes back to 1 on refresh, is raised before a next-page
     * request and is lowered again in onFaile if that request fails.
     */
    int currentPage = 1;
    /**
     * True from the moment a next-page request is scheduled until any response arrives, so a
     * second idle scroll cannot stack another request.
     */
    boolean isLoading = false;
    /**
     * The no-argument Handler binds to the thread that builds the activity, so runnables posted to
     * it run on the UI thread.
     */
    Handler mHandler = new Handler();
    /**
     * Set by the touch listener when the last finger lift ended an upward, mostly vertical swipe.
     * The scroll listener requires it before loading more and clears it once it is used.
     */
    boolean isLoadAction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_connect);
        mHolderPrenInter = new ProductPresenter(this);

        findView();

        initData();

        // Requested before the adapter is attached. Id 105 is one of the two ids that make
        // onSuccess replace the list.
        getData(currentPage, 105);

        setAdapter();

        setListener();
    }

    private void setListener() {
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0, downY = 0, upX = 0, upY = 0;
            int flag = 1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // flag lets only the first move event of a gesture set the start point,
                        // and release or cancel sets it back to 1.
                        if (flag == 1) {
                            downX = event.getX();
                            downY = event.getY();
                            flag++;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();
                        // Slope from the first move point to the lift point. Screen y grows
                        // downward, so an upward swipe has upY < downY. Example: start (100,500)
                        // and lift (120,300) give -200/20 = -10, which is steeper than 0.5 either
                        // way, so isLoadAction becomes true. Lift (300,480) gives -20/200 = -0.1,
                        // a mostly sideways drag, so it stays false. With no x change the float
                        // division gives an infinity, which also counts as steep.
                        float gradient = (upY - downY) / (upX - downX);
                        flag = 1;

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
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // normally.
                return false;
            }
        });
        mImageButtonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MakeConnectActivity.this.finish();
            }
        });
        mRecyclerAdapter.setListener(new ItemSelectListener() {

            @Override
            public void setOnItemClickListener(View view, int position) {
                // Reads the tapped position from mArticalList, the list handed to the adapter in
                // initData.
                Artical article = mArticalList.get(position);
                Intent intent = new Intent(MakeConnectActivity.this, DetailActivity.class);
                intent.putExtra("artical", article);
                startActivity(intent);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (mRefreshLayout.isRefreshing()) {
                    // Paging restarts at page 1, and id 106 makes onSuccess replace the list
                    // instead of appending to it.
                    currentPage = 1;
                    getData(currentPage, 106);
                }
            }
        });
        // 针对从后向上加载数据
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last fully visible position is
                // the adapter's last item, no page is in flight and the last gesture was an upward
                // swipe. Example: with getItemCount() at 20, lastVisiPosition must be 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiPosition + 1 == mRecyclerAdapter.getItemCount()
                        && !isLoading && isLoadAction) {
                    isLoading = true;
                    isLoadAction = false;
                    // Raised before the delayed call, which reads the field when it runs 100 ms
                    // later.
                    currentPage = currentPage + 1;
                    // The footer is put in state 257 here and moved to 258 by whichever callback
                    // answers.
                    mRecyclerAdapter.setFooterState(257);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getData(currentPage, 107);
                        }
                    }, 100);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
            }
        });
    }

    /**
     * 获取数据
     */
    public void getData(int currentPage, int taskID) {
        // The dialog is only shown; the request below is sent either way.
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(this).show();
        }
        // taskID carries the 105, 106 or 107 id that onSuccess switches on.
        mHolderPrenInter.loadConnectList(currentPage, taskID, 151);

    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mTextViewTitle.setText("搭线儿");
        mArticalList = new ArrayList<Artical>();
        mRecyclerAdapter = new HomeAdapter(getBaseContext(), mArticalList);
        // Vertical and not reversed. The scroll listener reads its last completely visible
        // position.
        mLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     * 给控件找到资源id
     */
    private void findView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.makeconnect_wrl_refresh);
        mRefreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        mRecyclerView = (RecyclerView) findViewById(R.id.makeconnect_rv_listview);
        mImageButtonBack = (ImageButton) findViewById(R.id.common_top_ib_back);
        mTextViewTitle = (TextView) findViewById(R.id.common_top_tv_title);
    }

    /**
     * 获取数据的回调接口
     */
    @Override
    public void onSuccess(Object data, int resultCode) {
        // Every response ends the refresh spinner, releases the next-page lock and moves the
        // footer out of state 257, even when data is null.
        if (mRefreshLayout.isRefreshing())
            mRefreshLayout.setRefreshing(false);
        if (isLoading) {
            isLoading = false;
        }
        if (mRecyclerAdapter.getFooterState() == 257) {
            mRecyclerAdapter.setFooterState(258);
        }
        if (data != null) {
            // This is an unchecked cast, so the data for these ids must be a List of Artical.
            // Result codes other than 105, 106 and 107 leave the list unchanged.
            List<Artical> list = (List<Artical>) data;
            switch (resultCode) {
                case 105:
                case 106:
                    mRecyclerAdapter.replaceArticles(list);
                    break;
                case 107:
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
        // isLoading is set only for a 107 request, so a failed next page is asked for again.
        if (isLoading) {
            isLoading = false;
            currentPage = currentPage - 1;
        }
        if (mRecyclerAdapter.getFooterState() == 257) {
            mRecyclerAdapter.setFooterState(258);
        }
        // Only failures whose object is not a ResponseContent show that object's text as a toast.
        if (!(responseObject instanceof ResponseContent)) {
            // String.valueOf turns a null object into the text "null" instead of throwing.
            Utils.showToast(null, String.valueOf(responseObject));
        }
    }
}
