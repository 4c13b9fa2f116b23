/*
 * Shows a refreshable list of food items and opens the order screen when an item is clicked. init
 * creates the presenter, finds the views, attaches a FoodAdapter and installs listeners, then
 * requests the list twice, with types 83 and 84; pull-to-refresh asks again with 84. Results come
 * back through onSuccess and onFaile, which post their view work to a main-thread Handler. For
 * both types the payload replaces the adapter's items, so the response that arrives last decides
 * what is shown.
 */
package com.oblarel.NewCloudApp.jiuwei58099.holder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblarel.NewCloudApp.adapter.FoodAdapter;
import com.oblarel.NewCloudApp.callback.ItemClickListener;
import com.oblarel.NewCloudApp.dispatch.HolderFoodPresenter;
import com.oblarel.NewCloudApp.dispatch.api.ScoreActions;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.Trade;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.holder.javabean.TradeFood;
import com.oblarel.NewCloudApp.jiuwei58099.pay.CreateOrderActivity;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.List;

public class HolderDeliciousFoodActivity extends BaseActivity {
    private static final String TAG = "DeliciousFoodAct---";
    private ScoreActions mDeliciousPrenInter;
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whichever thread delivers
     * a response.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private FoodAdapter mAdapter;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holder_delicious_food);
        init();
    }

    private void init() {
        mDeliciousPrenInter = new HolderFoodPresenter(this);

        findView();
        setAdapter();
        // setListener needs mAdapter, so setAdapter must come first; initData runs last so that
        // responses find the adapter already in place.
        setListener();
        initData();
    }

    private void setListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only requests while the spinner is showing, and a refresh always uses type 84.
                if (mRefreshLayout.isRefreshing()) {
                    getData(1, 84);
                }
            }
        });

        mAdapter.setListener(mItemClickListener);
    }

    private void getData(int id, int type) {
        mDeliciousPrenInter.loadTradeList(id, type);
    }

    ItemClickListener mItemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, Object object) {
            // The clicked object is cast straight to Trade, so the adapter must report items of
            // that type.
            Trade trade = (Trade) object;
            Intent intent = new Intent(getBaseContext(),CreateOrderActivity.class);
            OrderClient client = new OrderClient();
            client.setGoodsName(trade.getGoodsName());
            client.setGoodsNo(trade.getGoodsNo());
            client.setPrice(trade.getPrice());
            client.setNeedDelivery(trade.getNeedLogistics());
            // The order type string is the same one the book screen sets for its buy button.
            client.setType("CAFF");
            intent.putExtra("orderClient",client);
            startActivity(intent);
        }
    };

    private void setAdapter() {
        mLayoutManager = new LinearLayoutManager(this);
        mAdapter = new FoodAdapter();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        getData(1, 83);
        getData(1, 84);
    }

    private void findView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.holder_deliciousfood_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);

        mRefreshLayout.setColorSchemeColors(
                Color.parseColor(getString(R.string.refresh_layout_color)));
    }

    private void refreshData(Object o) {
        if (mRefreshLayout != null) {
            // Stops the spinner whatever the payload, so a null result still ends the refresh.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        }
        if (o != null) {
            List<TradeFood> tradeList = (List<TradeFood>) o;
            if (tradeList != null) {
                // Hands the list straight to the adapter; a null payload leaves the current items
                // unchanged.
                mAdapter.setFoods(tradeList);
            }
        }
    }

    @Override
    public void onSuccess(final Object object, final int msgType) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Types other than 83 and 84 are ignored, and both of those run the same refresh.
                switch (msgType) {
                    case 83:
                    case 84:
                        refreshData(object);
                        break;
                }
            }
        });

    }

    @Override
    public void onFaile(final Object object, int msgType) {
        super.onFaile(object, msgType);
        // A ResponseContent failure posts nothing here, so the spinner is left as it is; any other
        // failure stops the spinner and toasts the object's text.
        if (object instanceof ResponseContent) {
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshLayout != null) {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }
                    Utils.showToast(getApplicationContext(), object.toString());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDeliciousPrenInter = null;
    }
}
