/*
 * Shows the user's orders in a paged RecyclerView backed by mOrderList and fetched through the
 * presenter created in onCreateView. Every request carries an integer type: 121 replaces the list
 * with page 1, 122 appends the next page, and 120 and 123 go with the cancelOrder and
 * confirmReceive calls, which reload page 1 on success. onSuccess and onFaile switch on that same
 * type. The field page and the isLoading flag set by the scroll listener are reset either in those
 * callbacks or in getData when there is no network. Rows only change on screen after
 * notifyDataSetChanged follows a change to mOrderList.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.order.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblarel.NewCloudApp.adapter.OrderListAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.api.OrderClientActions;
import com.oblarel.NewCloudApp.dispatch.ClientPresenter;
import com.oblarel.NewCloudApp.javabean.Order;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.juxiu.OrderCode;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.personal.order.TransportMsgActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

public class MyCaffOrderFragment extends BaseFragment {
    View mView;
    private String TAG = "MyCaffOrderFragment---";
    RecyclerView mRecyclerViewOrderlist;
    LayoutInflater mInflater;
    SwipeRefreshLayout mRefreshLayout;

    List<Order> mOrderList;
    LinearLayoutManager mLayoutManager;
    OrderListAdapter mOrderListAdapter;
    OrderClientActions mOrderPrenInter;
    /**
     * Number of the last page requested. Load-more increments it before asking, and the failure
     * paths step it back so the next attempt asks for the same page again.
     */
    int page = 1;
    /**
     * Adapter position of the last visible row. onScrolled updates it, and it is compared with the
     * item count when scrolling stops.
     */
    int lastVisiableItem = 1;
    boolean isLoading = false;//用于判断是否正在上拉加载更多
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.mInflater = inflater;
        mView = inflater.inflate(R.layout.activity_my_order, null);
        // The presenter must exist and findView must have run before getData, whose no-network
        // branch touches mRefreshLayout. setListener likewise needs the adapter made in initData.
        mOrderPrenInter = new ClientPresenter(this);
        findView();
        initData();

        getData(1, 121);
        setAdapter();
        setListener();
        return mView;
    }

    private void setListener() {

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads only while the layout is showing its spinner. page goes back to 1 so a
                // later load-more continues from page 2.
                if (mRefreshLayout.isRefreshing()) {
                    page = 1;
                    getData(page, 121);
                }
            }
        });
        mRecyclerViewOrderlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once scrolling stops within two rows of the end. With 10 items and last
                // visible position 8, 8 + 2 >= 10, so page 2 is requested. isLoading blocks a
                // second request until onSuccess, onFaile or the no-network path clears it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiableItem + 2 >= mOrderListAdapter.getItemCount() && !isLoading) {
                    isLoading = true;
                    page++;
                    getData(page, 122);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiableItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
        mOrderListAdapter.setListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int position) {
                // position indexes mOrderList directly, so it must match the adapter's row order.
                Order order = mOrderList.get(position);
                switch (view.getId()) {
                    case R.id.orderitem_tv_cancle:
                        // The same button either cancels or confirms receipt, depending on the
                        // action text OrderCode gives for the status. Any other status makes the
                        // tap do nothing.
                        if (OrderCode.getActionText(order.getStatus()).equals("取消订单")){
                            if (Utils.isLinkNet()) {
                                mOrderPrenInter.cancelOrder(order.getTradeLogId(), 120);
                            } else {
                                NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
                            }
                        }else if (OrderCode.getActionText(order.getStatus()).equals("确认收货")){
                            if (Utils.isLinkNet()) {
                                mOrderPrenInter.confirmReceive(order.getTradeLogId(), 123);
                            } else {
                                NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
                            }
                        }
                        break;
                    case R.id.orderitem_tv_transport:
                        Log.e(TAG, "点击的订单号" + order.getTradeLogId());
                        Intent intent = new Intent(getActivity(), TransportMsgActivity.class);
                        intent.putExtra("orderNo", order.getTradeLogId());
                        // TransportMsgActivity gets the trade log id as orderNo and "GD" as type,
                        // while the mall list sends "EB" for its orders.
                        intent.putExtra("type", "GD");
                        startActivity(intent);
                        break;
                    default:
                        // Taps elsewhere on a row only log the order, and only when its status
                        // maps to the cancel action text.
                        if (OrderCode.getActionText(order.getStatus()).equals("取消订单")){
                            Log.e(TAG, "需要重新支付的订单信息" + order.toString());

                        }
                        break;
                }
            }
        });
    }

    /**
     * The parameter page shadows the field, so this.page is what gets stepped back when a
     * load-more (type 122) cannot be sent. The spinner and isLoading are cleared so the user can
     * try again.
     */
    public void getData(int page, int type) {
        if (Utils.isLinkNet()) {
            mOrderPrenInter.loadTradeLogList(page, type);
        } else {
            NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
            if (type == 122) {
                this.page--;
            }
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            if (isLoading) {
                isLoading = false;
            }
        }
    }

    private void setAdapter() {
        mRecyclerViewOrderlist.setLayoutManager(mLayoutManager);
        mRecyclerViewOrderlist.setAdapter(mOrderListAdapter);
    }

    private void initData() {
        mOrderList = new ArrayList<>();
        // The literal 1 is LinearLayoutManager's vertical orientation constant.
        mLayoutManager = new LinearLayoutManager(getActivity(), 1, false);
        mOrderListAdapter = new OrderListAdapter(getActivity(), mOrderList, mInflater);
    }

    private void findView() {
        mRecyclerViewOrderlist = (RecyclerView) mView.findViewById(R.id.myorder_rv_orderlist);
        mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.myorder_srl_refresh);
        // Color.parseColor throws IllegalArgumentException if the string resource is not a valid
        // colour.
        mRefreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
    }

    @Override
    public void onSuccess(Object response, int type) {
        super.onSuccess(response, type);
        // Indicators are cleared before the null checks, so even a null response ends the spinner
        // and unlocks load-more.
        if (mRefreshLayout != null) {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        }
        if (isLoading) {
            isLoading = false;
        }

        // A null response, or a callback arriving when the list, adapter or layout is null,
        // updates nothing.
        if (mRefreshLayout != null && mOrderList != null && mOrderListAdapter != null && response != null) {

            switch (type) {
                case 121:
                    // Type 121 replaces the whole list while 122 appends, so a page returned twice
                    // would show its orders twice.
                    mOrderList.clear();
                    mOrderList.addAll((List<Order>) response);
                    mOrderListAdapter.notifyDataSetChanged();
                    break;
                case 122:
                    mOrderList.addAll((List<Order>) response);
                    mOrderListAdapter.notifyDataSetChanged();
                    break;
                case 120:
                    Utils.showToast(null, "订单取消成功！");
                    // After a cancel or confirm, page 1 is fetched again under 121, replacing the
                    // list. The field page is not touched here.
                    getData(1, 121);
                    break;
                case 123:
                    Utils.showToast(null, "确认收货成功！");
                    getData(1, 121);
                    break;
            }
        }
    }

    @Override
    public void onFaile(Object response, int type) {
        super.onFaile(response, type);
        // ResponseContent failures are otherwise left to BaseFragment. Every failure clears the
        // indicators; only other failures show the message as a toast.
        if (type == 122) {
            // Steps back the page that load-more already advanced, so the next scroll to the
            // bottom requests it again.
            page--;
        }
        if (response instanceof ResponseContent) {
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            isLoading = false;
        } else {
            if(mRefreshLayout!=null){
                if(mRefreshLayout.isRefreshing()){
                mRefreshLayout.setRefreshing(false);
                }
            }
            if (isLoading) {
                isLoading = false;
            }
            // Both groups show the response text in the same way. The split only separates the
            // action failures from the list failures.
            switch (type) {
                case 120:
                case 123:
                    Utils.showToast(null, response.toString());
                    break;
                case 121:
                case 122:
                    Utils.showToast(null, response.toString());
                    break;
            }
        }
    }
}
