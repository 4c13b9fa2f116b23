/*
 * Shows a pull-to-refresh list of Trade items for a signed-in user, and a row's buy view opens
 * EditBookOrderActivity with the tapped Trade. onCreate builds the views, the backing list and the
 * adapter, then sends the first request with type 2 and code 80 before it wires the RecyclerView
 * and the listeners. A swipe sends the request again with code 81. The request handler reports
 * back through onSuccess and onFailure, and onSuccess refills the shared trades list in place so
 * the adapter, which holds that same list, redraws it. onResume sends users without the stored
 * login flag or uid to LoginActivity.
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

import com.oblarel.NewCloudApp.adapter.TradeAdapter;
import com.oblarel.NewCloudApp.request.ActivityRequestHandlerImpl;
import com.oblarel.NewCloudApp.request.contract.RequestHandler;
import com.oblarel.NewCloudApp.listener.OnItemClickListener;
import com.oblarel.NewCloudApp.listener.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.Trade;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class HolderDeliciousBookActivity extends BaseActivity implements ResponseCallback {

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    TradeAdapter adapter;
    List<Trade> trades;
    ImageButton backButton;
    RequestHandler requestHandler;

    /**
     * Both login values are read from the "juxiu_user" preferences once, when the activity object
     * is constructed, so onResume checks these stored values and does not read them again. A
     * missing uid falls back to the literal string "null".
     */
    boolean isLogin = (boolean) SPUtils.get("juxiu_user", "islogin", false);
    String userId = (String) SPUtils.get("juxiu_user", "uid", "null");

    @Override
    public void onResume() {
        super.onResume();
        // finish() takes this screen off the back stack, so pressing Back on the login screen does
        // not return here.
        if (!isLogin || userId.equals("null")){
            startActivity(new Intent(getBaseContext(), LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holder_delicious_book);
        requestHandler = new ActivityRequestHandlerImpl(this);
        initViews();
        initData();
        // initData must already have run, because onSuccess fills trades and notifies adapter
        // whenever the response to this request arrives.
        loadData(2, 80);
        setupRecyclerView();
        setListeners();
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()){
                    case R.id.deliciousbook_tv_buy:
                        Intent i = new Intent(getBaseContext(), EditBookOrderActivity.class);
                        // position indexes trades directly, which matches the rows because the
                        // adapter was built on this same list object.
                        i.putExtra("trade", trades.get(position));
                        startActivity(i);
                        break;
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads only while the spinner is showing, and uses code 81, which onSuccess
                // handles the same way as the first-load code 80.
                if (refreshLayout.isRefreshing()){
                    loadData(2, 81);
                }
            }
        });
    }

    /**
     * With no connection it shows the no-network dialog, stops any refresh spinner and still sends
     * the request, but always with code 80 in place of the caller's code. With a connection the
     * caller's code is used. Example: a swipe while offline calls loadData(2, 81), and request(2,
     * 80) is what gets sent.
     */
    private void loadData(int type, int queryCode) {
        if (!Utils.isLinkNet()){
            // 无网络时给出提示，并按首次加载的请求码请求
            LoadingDialog.getInstance(HolderDeliciousBookActivity.this).showNoNetwork();
            if (refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            requestHandler.request(type, 80);
        }else {
            requestHandler.request(type, queryCode);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        trades = new ArrayList<>();
        adapter = new TradeAdapter(getBaseContext(), trades);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.holder_deliciousbook_refresh);
        refreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        recyclerView = (RecyclerView) findViewById(R.id.holder_deliciousbook_list);
        backButton = (ImageButton) findViewById(R.id.holder_deliciousbook_ib_back);
    }


    @Override
    public void onSuccess(Object data, int type) {
        // Returns without doing anything once onDestroy has cleared the list and adapter, so a
        // response that arrives late does not throw.
        if (refreshLayout == null || trades == null || adapter == null)
            return;
        switch (type){
            case 80:
            case 81:
                // Codes 80 and 81 share this branch. clear followed by addAll replaces the
                // contents of the same list object, so the adapter's reference stays valid. Any
                // other code is ignored.
                refreshLayout.setRefreshing(false);
                trades.clear();
                trades.addAll((List<Trade>)data);
                adapter.notifyDataSetChanged();
                break;
        }
    }


    @Override
    public void onFailure(Object error, int type) {
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        Utils.showToast(null, error.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These fields are cleared after super.onDestroy, which is why onSuccess checks trades and
        // adapter for null.
        layoutManager = null;
        adapter = null;
        trades = null;
        requestHandler = null;
    }
}
