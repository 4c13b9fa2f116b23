/*
 * Shows one tab of mall orders in a paged RecyclerView, filtered by the order state passed in the
 * "type" argument, where "All" sets no state. The first page is requested under key 126 only once
 * the view exists and the tab is visible, whichever happens last. Pull-to-refresh and a broadcast
 * with action "320" reload page 1 under 125, and scrolling near the end appends the next page
 * under 124. One OrderClient per fragment carries the filter and page number to the presenter, and
 * onSuccess and onFaile switch on the same keys to update mList, mPage and isLoading. Tapping a
 * row opens transport info or, for orders in state WAIT, the payment confirmation screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.order.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblarel.NewCloudApp.adapter.MallOrderAdapter;
import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.ClientPresenter;
import com.oblarel.NewCloudApp.dispatch.api.OrderClientActions;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.juxiu.OrderService;
import com.oblarel.NewCloudApp.javabean.ReceiveInfo;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.pay.ConfirmPayCashActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.order.TransportMsgActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

public class MyMallItemFragment extends BaseFragment {
    private static final String TAG = "MyMallItemFragment---";
    private View mView;
    private LayoutInflater mInflater;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    String mType;
    int mPage = 1;
    /**
     * isVisible mirrors the last setUserVisibleHint value, and isPrepared turns true once
     * onCreateView has built the views. The first load needs both.
     */
    private boolean isVisible = false, isPrepared = false;
    private List<OrderService> mList = new ArrayList<>();//存放数据的集合
    MallOrderAdapter mAdapter;
    /**
     * Last visible adapter position, written by onScrolled and read when scrolling stops.
     */
    private int lastVisiableItem = 1;
    private boolean isLoading = false;//是否正在加载数据中
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Builds a separate fragment that carries the filter in its arguments; the instance this is
     * called on is left unchanged. getData later reads "type" back from getArguments.
     */
    public MyMallItemFragment newInstance(String type) {
        MyMallItemFragment fragment = new MyMallItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.mInflater = inflater;
        mView = mInflater.inflate(R.layout.fragment_myorder_item, null);
        initView();
        initData();
        setAdapter();
        // isPrepared is set only after the views, adapter and receiver exist, because a load
        // touches mRefreshLayout and its result goes to mAdapter.
        isPrepared = true;
        // If the tab became visible before the view existed, setUserVisibleHint skipped the load,
        // so it is made here instead.
        if (isVisible) {
            getData(mPage, 126);
        }
        setListener();
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreateView, so the flag is kept for
        // onCreateView to check.
        isVisible = isVisibleToUser;
        // Runs each time the tab becomes visible again, reloading from page 1 under key
        // 126.
        if (isVisible && isPrepared) {
            mPage = 1;
            getData(mPage, 126);
        }
    }

    private void setAdapter() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads only while the spinner is shown. mPage resets to 1 so a later load-more
                // asks for page 2.
                if (mRefreshLayout.isRefreshing()) {
                    mPage = 1;
                    getData(mPage, 125);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With 20 items and last visible position 18, 18 + 2 >= 20 starts loading page
                // mPage + 1. isLoading stops repeated triggers until a callback or the no-network
                // path clears it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiableItem + 2 >= mAdapter.getItemCount() && !isLoading) {
                    isLoading = true;
                    mPage++;
                    getData(mPage, 124);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiableItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void initData() {
        // The receiver is registered on the host activity each time the view is created, and it is
        // unregistered only in onDestroy.
        registerBoradcastReceiver();
        mAdapter = new MallOrderAdapter(MyApplication.getInstance(), mList);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.mymall_srl_refresh);
        mRefreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.mymall_rv_orderlist);
    }

    /**
     * 获取订单数据的方法
     *
     * @param page
     * @param key
     */
    private void getData(int page, int key) {
        // The filter is re-read from the arguments on every call. Each tab has its own
        // mOrderClient, so the "All" tab never gets an order state set.
        mType = getArguments().getString("type");
        if (mType.equals("All") || mType == null) {
            // The page number travels as a string, so page 3 becomes "3".
            mOrderClient.setPageNo(String.valueOf(page));
        } else {
            mOrderClient.setOrderState(mType);
            mOrderClient.setPageNo(String.valueOf(page));
        }
        if (Utils.isLinkNet()) {
            // The key passed here is the type that onSuccess and onFaile switch on.
            mOrderPrenInter.loadOrderList(mOrderClient, key);
        } else {
            // Without network every key stops the spinner, but only a load-more (124) undoes its
            // page increment and unlocks isLoading. A 125 or 126 attempt leaves mPage at 1.
            mRefreshLayout.setRefreshing(false);
            if (key == 124) {
                isLoading = false;
                mPage--;
            }
            NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
        }
    }

    public void setListener() {
        mAdapter.setItemClickListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int position) {
                // The adapter supplies the order, and a null result ignores the tap.
                OrderService order = mAdapter.getOrder(position);
                if (order != null) {
                    switch (view.getId()) {
                        // Only the transport view has a case here; it sends the order number with
                        // type "EB".
                        case R.id.mallTotalAmt_tv_transport:
                            Intent intent = new Intent(getActivity(), TransportMsgActivity.class);
                            intent.putExtra("orderNo", order.getOrderNo());
                            intent.putExtra("type", "EB");
                            startActivity(intent);
                            break;
                    }

                    // This check runs after the switch for whichever view was tapped, so any tap
                    // on a WAIT order, the transport view included, also starts
                    // ConfirmPayCashActivity.
                    if(order.getOrderState().equals("WAIT")){
                        // A new OrderClient is built for each tap from the order's goods, price,
                        // total and pay channels, which leaves mOrderClient for list requests
                        // untouched.
                        mOrderClientForJump = new OrderClient();
                        mOrderClientForJump.setTitle("商品");
                        mOrderClientForJump.setGoodsName(order.getGoodsName());
                        mOrderClientForJump.setOrderNo(order.getOrderNo());
                        mOrderClientForJump.setGoodsNum(order.getGoodsNum());
                        mOrderClientForJump.setPrice(order.getGoodsPrice());
                        mOrderClientForJump.setTotalAmout(order.getTotalAmt());
                        mOrderClientForJump.setSupportPayChannelManner(order.getSupportPayChannelManner());

                        // receiveInfo stays null when the order has no receive id, and that null
                        // is still put into the intent under "receiveInfo".
                        ReceiveInfo receiveInfo = null;
                        if (order.getReceiveInfoId() != null) {
                            receiveInfo = new ReceiveInfo();
                            receiveInfo.setReceiveId(order.getReceiveInfoId());
                            receiveInfo.setAddress(order.getReceiveAddr());
                            receiveInfo.setPhone(order.getReceiveMobile());
                            receiveInfo.setName(order.getSellerName());
                            Log.e(TAG, "商城订单守护信息" + receiveInfo.toString());
                        }

                        Intent intent = new Intent(getActivity(), ConfirmPayCashActivity.class);
                        intent.putExtra("orderClient", mOrderClientForJump);
                        intent.putExtra("receiveInfo", receiveInfo);
                        startActivity(intent);

                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(Object result, int type) {
        super.onSuccess(result, type);
        // Indicators are cleared first for every type, so the spinner stops even when the result
        // is null.
        if (mRefreshLayout != null) {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        }
        if (isLoading) {
            isLoading = false;
        }
        switch (type) {
            case 125://下拉刷新数据
            case 126://获取刚进页面的数据

                List<OrderService> serviceList = (List<OrderService>) result;
                if (result != null && mAdapter != null) {
                    // Old rows are dropped only when both the current list and the new result are
                    // non-empty. With 5 rows shown and an empty result, the 5 rows stay; with an
                    // empty list, the result is simply appended.
                    if (mList != null && mList.size() > 0) {
                        if (serviceList.size() > 0) {
                            mList.clear();
                        }
                    }
                    Log.e(TAG, result.toString());
                    mList.addAll((List<OrderService>) result);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 124://上拉加载更多
                // There is no null check here, so a key 124 result must be a non-null list.
                mList.addAll((List<OrderService>) result);
                mAdapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    public void onFaile(Object result, int type) {
        super.onFaile(result, type);
        // A failed load-more steps the page back. ResponseContent failures clear both indicators;
        // other failures clear them and show a toast.
        if (type == 124) {
            mPage--;
        }
        if (result instanceof ResponseContent) {
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            isLoading = false;
        } else {
            if (mRefreshLayout != null) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
            if (isLoading) {
                isLoading = false;
            }
            // Only the three list keys show the message; any other key ends without a toast.
            switch (type) {
                case 124:
                case 125:
                case 126:
                    Utils.showToast(null, result.toString());
                    break;

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.gc();
    }

    private OrderClient mOrderClientForJump;
    /**
     * One request object per fragment, reused for every page and refresh of this tab.
     */
    private OrderClient mOrderClient = new OrderClient();
    /**
     * Created while the fragment is constructed, with the fragment handed to the presenter.
     */
    private OrderClientActions mOrderPrenInter = new ClientPresenter(this);

    /**
     * 注册广播方法
     */
    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(String.valueOf(320));
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * A broadcast with action "320" received while registered reloads page 1 under the refresh key
     * 125, the same path as pull-to-refresh.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(String.valueOf(320))) {
                mPage = 1;
                getData(mPage, 125);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and that exception is caught and ignored here.
            getActivity().unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
        }
    }
}
