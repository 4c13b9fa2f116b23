/*
 * Shows a refreshable vertical list of goods to logged-in users and starts an order when a buy
 * button is pressed. onCreate creates the presenter, looks up views and builds the list, adapter
 * and layout manager. It then requests the list with type 80, attaches the adapter and installs
 * listeners; pull-to-refresh asks again with type 81. Both types arrive in onSuccess, which
 * replaces mTradeList and hands it to the adapter, and a buy tap reads the item at the tapped
 * position from that same list. onResume sends users without a saved login to the login screen and
 * closes this one.
 */
package com.oblarel.NewCloudApp.jiuwei58099.holder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.adapter.DeliciousBookAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.HolderFoodPresenter;
import com.oblarel.NewCloudApp.dispatch.api.ScoreActions;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.Trade;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.pay.CreateOrderActivity;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

public class HolderDeliciousBookActivity extends BaseActivity{
    /**
     * Both login values are read once, when the activity is constructed, so onResume checks these
     * captured values rather than what is stored at resume time.
     */
    boolean isLogin = (boolean) SPUtils.get("juxiu_user", "islogin", false);
    String uid = (String) SPUtils.get("juxiu_user", "uid", "null");
    ImageButton mImageButtonBack;
    TextView mTextViewTitle;
    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerViewList;
    DeliciousBookAdapter mDeliciousbookAdapter;
    LinearLayoutManager mLayoutManager;

    List<Trade> mTradeList;
    ScoreActions mDeliciousPrenInter;

    @Override
    public void onResume() {
        super.onResume();
        // The check fails if the login flag is false or if the uid is still the literal default
        // string "null" given above.
        if (!isLogin || uid.equals("null")) {
            startActivity(new Intent(getBaseContext(),LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holder_delicious_book);
        mDeliciousPrenInter = new HolderFoodPresenter(this);

        findView();
        initData();
        // The request is made before setAdapter, which works because initData has already created
        // the adapter and list that the response fills.
        getData(2, 80);
        setAdapter();
        setListener();
    }

    private void setListener() {
        mDeliciousbookAdapter.setListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int poi) {
                switch (view.getId()) {
                    case R.id.deliciousbook_tv_buy:
                        Intent intent = new Intent(getBaseContext(), CreateOrderActivity.class);
                        // poi is used directly as an index into mTradeList, the list last handed
                        // to setTrades.
                        Trade trade = mTradeList.get(poi);
                        // Copies the item's name, number, price and delivery flag into the order,
                        // which is passed to the order screen under the extra key orderClient.
                        OrderClient client = new OrderClient();
                        client.setGoodsName(trade.getGoodsName());
                        client.setGoodsNo(trade.getGoodsNo());
                        client.setPrice(trade.getPrice());
                        client.setNeedDelivery(trade.getNeedLogistics());
                        client.setType("CAFF");
                        intent.putExtra("orderClient",client);
                        startActivity(intent);
                        break;
                }
            }
        });

        mImageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only asks for data while the spinner is showing; type 81 marks the response as a
                // refresh.
                if (mRefreshLayout.isRefreshing()) {
                    getData(2, 81);
                }
            }
        });
    }

    private void getData(int id, int type) {
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(this).show();
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            // offline: request the initial list type rather than the refresh type
            mDeliciousPrenInter.loadTradeList(id, 80);
        } else {
            mDeliciousPrenInter.loadTradeList(id, type);
        }
    }

    private void setAdapter() {
        mRecyclerViewList.setLayoutManager(mLayoutManager);
        mRecyclerViewList.setAdapter(mDeliciousbookAdapter);
    }

    private void initData() {
        mTextViewTitle.setText("好书");
        mTradeList = new ArrayList<>();
        mDeliciousbookAdapter = new DeliciousBookAdapter(getBaseContext());
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    private void findView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.holder_deliciousbook_refresh);
        mRefreshLayout.setColorSchemeColors(
                Color.parseColor(getString(R.string.refresh_layout_color)));
        mRecyclerViewList = (RecyclerView) findViewById(R.id.holder_deliciousbook_list);
        mImageButtonBack = (ImageButton) findViewById(R.id.common_top_ib_back);
        mTextViewTitle = (TextView) findViewById(R.id.common_top_tv_title);

    }

    @Override
    public void onSuccess(Object o, int msgType) {
        // The spinner is stopped before the guard, so it stops even when the response is dropped.
        if (mRefreshLayout != null) {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        }
        // After onDestroy the list, adapter and layout manager are null, so a late response
        // returns here instead of touching them; a null payload is also ignored.
        if (o == null || mRefreshLayout == null || mTradeList == null
                || mDeliciousbookAdapter == null) {
            return;
        }
        switch (msgType) {
            case 80:
            case 81:
                mRefreshLayout.setRefreshing(false);
                // Clear followed by addAll replaces the contents, so a refresh shows only the new
                // items and does not append them to the old ones.
                mTradeList.clear();
                mTradeList.addAll((List<Trade>) o);
                mDeliciousbookAdapter.setTrades(mTradeList);
                break;
        }
    }

    @Override
    public void onFaile(Object o, int msgType) {
        super.onFaile(o, msgType);
        // The spinner stops in either branch, but only a payload other than ResponseContent is
        // shown as a toast of its text.
        if (o instanceof ResponseContent) {
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        } else {
            if (mRefreshLayout != null) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
            Utils.showToast(null, o.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLayoutManager = null;
        mDeliciousbookAdapter = null;
        mTradeList = null;
        mDeliciousPrenInter = null;
    }
}
