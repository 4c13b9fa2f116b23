/*
 * Lists food Trade items in three vertical RecyclerViews, split by each Trade's goods classify
 * code, and a tapped buy view opens EditFoodOrderActivity with the Trade behind that row. onCreate
 * creates three lists, each with its own adapter and layout manager, then requests type 1 with
 * code 83. A swipe refresh requests code 84. onSuccess clears all three lists and redistributes
 * the response across them, so the adapters, which share those list objects, redraw together. One
 * categoryClickListener serves every adapter and uses the category number the adapter passes back
 * to choose the list.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.oblarel.NewCloudApp.adapter.FoodTradeAdapter;
import com.oblarel.NewCloudApp.request.ActivityRequestHandlerImpl;
import com.oblarel.NewCloudApp.request.contract.RequestHandler;
import com.oblarel.NewCloudApp.listener.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.Trade;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class HolderDeliciousFoodActivity extends BaseActivity implements ResponseCallback {

    /**
     * Classify codes that onSuccess compares with Trade.getGoodsClassify() and that the click
     * listener compares with the category after turning it into a String. Trades with code "2" are
     * never shown.
     */
    public static final String CATEGORY_SIMPLE = "1";
    public static final String CATEGORY_OTHER = "2";
    public static final String CATEGORY_SNACK = "3";
    public static final String CATEGORY_TEA = "4";


    RecyclerView teaList;
    RecyclerView simpleList;
    RecyclerView snackList;

    LinearLayoutManager teaLayoutManager;
    LinearLayoutManager simpleLayoutManager;
    LinearLayoutManager snackLayoutManager;

    FoodTradeAdapter teaAdapter;
    FoodTradeAdapter simpleAdapter;
    FoodTradeAdapter snackAdapter;

    List<Trade> teaTrades;
    List<Trade> simpleTrades;
    List<Trade> snackTrades;
    SwipeRefreshLayout refreshLayout;
    ImageButton backButton;

    RequestHandler requestHandler;

    /**
     * These are read once when the activity is constructed, and a missing uid becomes the literal
     * string "null", which onResume treats as not logged in.
     */
    boolean isLogin = (boolean) SPUtils.get("juxiu_user", "islogin", false);
    String userId = (String) SPUtils.get("juxiu_user", "uid", "null");

    @Override
    public void onResume() {
        super.onResume();
        if (!isLogin || userId.equals("null")){
            startActivity(new Intent(getBaseContext(), LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holder_delicious_food);
        requestHandler = new ActivityRequestHandlerImpl(this);
        initViews();
        initData();
        // Code 83 is the first load. onSuccess handles 83 and the refresh code 84 in the same way.
        loadData(1, 83);
        setupRecyclerViews();
        setListeners();
    }

    private void setListeners() {
        teaAdapter.setOnItemClickListener(categoryClickListener);
        simpleAdapter.setOnItemClickListener(categoryClickListener);
        snackAdapter.setOnItemClickListener(categoryClickListener);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshLayout.isRefreshing()){
                    loadData(1, 84);
                }
            }
        });
    }

    /**
     * All three adapters share this listener. The category argument, and not which adapter fired,
     * decides which list the position indexes.
     */
    FoodTradeAdapter.CategoryClickListener categoryClickListener = new FoodTradeAdapter.CategoryClickListener() {
        @Override
        public void onItemClick(View view, int position, int category) {

            Trade trade = null;

            switch (view.getId()){
                case R.id.deliciousfood_tv_buy:
                    // category+"" turns the int into a String so that it can match the String
                    // constants. For example, category 4 becomes "4" and selects teaTrades. Only
                    // 1, 3 and 4 select a list.
                    switch (category+""){
                        case CATEGORY_TEA:
                            trade = teaTrades.get(position);
                            break;
                        case CATEGORY_SIMPLE:
                            trade = simpleTrades.get(position);
                            break;
                        case CATEGORY_SNACK:
                            trade = snackTrades.get(position);
                            break;
                    }
                    Intent i = new Intent(getBaseContext(), EditFoodOrderActivity.class);
                    i.putExtra("trade", trade);
                    startActivity(i);
                    break;
            }

        }
    };

    /**
     * With no connection it shows the loading dialog, stops the spinner and sends code 83 whatever
     * queryCode is. With a connection the given code is used.
     */
    private void loadData(int type, int queryCode){
        if (!Utils.isLinkNet()){
            // 无网络时给出提示，并按首次加载的请求码请求
            LoadingDialog.getInstance(HolderDeliciousFoodActivity.this).show();
            if (refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            requestHandler.request(type, 83);
        }else {
            requestHandler.request(type, queryCode);
        }
    }

    private void setupRecyclerViews() {
        teaList.setLayoutManager(teaLayoutManager);
        teaList.setAdapter(teaAdapter);

        simpleList.setLayoutManager(simpleLayoutManager);
        simpleList.setAdapter(simpleAdapter);

        snackList.setLayoutManager(snackLayoutManager);
        snackList.setAdapter(snackAdapter);
    }

    /**
     * Each list is handed to its adapter here and is only ever cleared and refilled afterwards,
     * never replaced, so every adapter keeps pointing at the live data.
     */
    private void initData() {
        teaTrades = new ArrayList<>();
        simpleTrades = new ArrayList<>();
        snackTrades = new ArrayList<>();
        teaAdapter = new FoodTradeAdapter(getBaseContext(), teaTrades);
        simpleAdapter = new FoodTradeAdapter(getBaseContext(), simpleTrades);
        snackAdapter = new FoodTradeAdapter(getBaseContext(), snackTrades);
        teaLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        simpleLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        snackLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.holder_deliciousfood_refresh);
        refreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        backButton = (ImageButton) findViewById(R.id.holder_deliciousfood_ib_back);
        teaList = (RecyclerView) findViewById(R.id.holder_deliciousfood_tea_list);
        simpleList = (RecyclerView) findViewById(R.id.holder_deliciousfood_simple_list);
        snackList = (RecyclerView) findViewById(R.id.holder_deliciousfood_snack_list);

    }

    @Override
    public void onSuccess(Object data, int type) {
        // Returns early when any view or list is gone, for example after onDestroy has set the
        // lists to null.
        if (simpleList == null || snackList == null || teaList == null
                          || simpleTrades == null || snackTrades == null || teaTrades == null)
            return;
        switch (type){
            case 83:
            case 84:
                teaTrades.clear();
                simpleTrades.clear();
                snackTrades.clear();
                // Routes each trade by its classify string: "1" to simple, "3" to snack and "4" to
                // tea, while "2" and any other code are dropped. Example: a response with
                // classifies 4, 2, 1, 4 yields two tea rows, one simple row and no snack rows.
                List<Trade> data1 = (List<Trade>) data;
                for (Trade trade : data1){
                    if (trade.getGoodsClassify().equals(CATEGORY_SIMPLE)){
                        simpleTrades.add(trade);
                    }else if (trade.getGoodsClassify().equals(CATEGORY_OTHER)){
                        continue;
                    }else if (trade.getGoodsClassify().equals(CATEGORY_SNACK)){
                        snackTrades.add(trade);
                    }else if (trade.getGoodsClassify().equals(CATEGORY_TEA)){
                        teaTrades.add(trade);
                    }
                }
                // The spinner stops only after all three lists are refilled. All three adapters
                // are notified because every list was cleared, including any that stayed empty.
                refreshLayout.setRefreshing(false);

                teaAdapter.notifyDataSetChanged();
                simpleAdapter.notifyDataSetChanged();
                snackAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailure(Object error, int type) {
        // For any request code, this stops the spinner and toasts error.toString().
        if (refreshLayout != null && refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        Utils.showToast(null, error.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Because the lists are cleared here, onSuccess checks them for null.
        teaLayoutManager = null;
        simpleLayoutManager = null;
        snackLayoutManager = null;
        teaAdapter = null;
        simpleAdapter = null;
        snackAdapter = null;
        teaTrades = null;
        simpleTrades = null;
        snackTrades = null;
        requestHandler = null;
    }
}
