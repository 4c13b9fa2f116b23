/*
 * Shows a pull-to-refresh, paged list of articles and opens a tapped one in DetailActivity. Every
 * load goes through loadArticles with a method code that onSuccess uses to pick the action: 105
 * for the first load and 106 for a refresh replace the data, and 107 for load-more appends it. A
 * load-more needs three pieces to line up: the touch listener setting pullUp after an upward
 * swipe, the scroll listener tracking lastVisiblePosition, and the idle-scroll check that bumps
 * page and sets loadingMore. Both callbacks clear the refresh indicator, loadingMore and the
 * footer's 257 state, whatever the outcome.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.oblarel.NewCloudApp.adapter.ArticleAdapter;
import com.oblarel.NewCloudApp.api.ArticleApiImpl;
import com.oblarel.NewCloudApp.api.interfaces.ArticleApi;
import com.oblarel.NewCloudApp.listener.OnItemClickListener;
import com.oblarel.NewCloudApp.listener.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MakeConnectActivity extends BaseActivity implements ResponseCallback{

    private static final String LOG_TAG = "MakeConnectActivity---";

    RecyclerView recyclerView;
    ImageButton backButton;
    SwipeRefreshLayout refreshLayout;

    LinearLayoutManager layoutManager;
    ArticleAdapter adapter;

    List<Artical> articles;

    ArticleApi api;

    int lastVisiblePosition;
    /**
     * 1-based page index; reset to 1 on refresh, raised before each load-more and lowered again if
     * that load fails.
     */
    int page = 1;

    /**
     * loadingMore blocks a second load-more while one is pending; pullUp is set by the touch
     * listener and consumed by the scroll listener.
     */
    boolean loadingMore = false,pullUp = false;

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_connect);

        api = new ArticleApiImpl(this);

        findViews();
        initData();
        loadArticles(page,105);
        setupRecycler();
        setListeners();
    }

    private void setListeners(){

        // Classifies each gesture by the line from its first MOVE point to its UP point. Down
        // (100,500) and up (120,300) give slope -200/20 = -10 with the finger moving up, so pullUp
        // becomes true. Up (300,450) gives -50/200 = -0.25, too flat, so it becomes false. A
        // purely vertical swipe divides by zero, and the infinite slope still passes the test.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0;
            float downY = 0;
            float upX = 0;
            float upY = 0;
            int moveCount = 1;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        if(moveCount == 1){
                            downX = event.getX();
                            downY = event.getY();
                            moveCount ++;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();
                        moveCount = 1;
                        float value = (upY - downY) / (upX - downX);
                        if(upY < downY && (-0.5 > value || value > 0.5)){
                            pullUp = true;
                        } else {
                            pullUp = false;
                        }
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so normal scrolling still
                // happens.
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Artical artical = articles.get(position);

                Log.e(LOG_TAG,"原生对象" + artical.getPostHttpUrl());
                String postUrl = artical.getPostHttpUrl();
                // Cuts any "?uid" suffix, e.g. "a/b?uid=5" becomes "a/b", so the uid is added
                // once. The cut URL is stored in both branches below.
                if(postUrl.contains("?uid")){
                    Log.e(LOG_TAG,"包含uid");
                    postUrl = postUrl.substring(0,postUrl.indexOf("?uid"));
                }
                Log.e(LOG_TAG,"以及处理之后的值" + artical.getPostHttpUrl());

                // The uid is appended only for a logged-in user with a non-empty uid. The new URL
                // is written back into the list's own Artical before it is handed to
                // DetailActivity.
                if(Utils.isLogin() && (!Utils.getUid().equals(""))){
                    artical.setPostHttpUrl(postUrl + "?uid=" + Utils.getUid());
                } else {
                    artical.setPostHttpUrl(postUrl);
                }

                Log.e(LOG_TAG,"跳转的对象" + artical.getPostHttpUrl());

                Intent intent = new Intent(MakeConnectActivity.this,DetailActivity.class);
                intent.putExtra("artical",artical);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page is reset before the request so a later load-more continues from page 2.
                if(refreshLayout.b()){
                    page = 1;
                    loadArticles(page,106);
                }
            }
        });

        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A load-more starts only when scrolling has stopped, lastVisiblePosition + 1
                // equals adapter.a(), no load is pending, and the last gesture was an upward
                // swipe. pullUp is cleared so that one swipe triggers at most one load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.a()
                        && (!loadingMore) && pullUp) {
                    //已经停止，且到了底部，且不在加载更多，且尝试加载更多
                    loadingMore = true;
                    pullUp = false;
                    page++;
                    // Footer state 257 is set now and turned to 258 by either callback; the fetch
                    // itself runs 100 ms later through handler.
                    adapter.setFooterState(257);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadArticles(page,107);
                        }
                    },100);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so the idle check above compares against the latest
                // value.
                lastVisiblePosition = layoutManager.u();
            }
        });

    }

    /**
     * A failed network check only shows the dialog; the fetch is issued either way, and its result
     * comes back to onSuccess or onFailure with the same method code.
     */
    public void loadArticles(int page, int method){
        if(!Utils.isLinkNet()){
            LoadingDialog.getInstance(MakeConnectActivity.this).show();
        }
        api.fetchArticles(page,method,151);
    }

    private void setupRecycler(){
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initData(){
        articles = new ArrayList<>();
        adapter = new ArticleAdapter(getBaseContext(),articles);
        layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL,false);
    }

    private void findViews(){
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.makeconnect_wrl_refresh);
        refreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        recyclerView = (RecyclerView) findViewById(R.id.makeconnect_rv_listview);
        backButton = (ImageButton) findViewById(R.id.makeconnect_ib_back);
    }

    @Override
    public void onSuccess(Object o, int method) {
        if(refreshLayout.b()){
            refreshLayout.setRefreshing(false);
        }
        if(loadingMore){
            loadingMore = false;
        }
        if(adapter.getFooterState() == 257){
            adapter.setFooterState(258);
        }
        // A null result still clears the state above but leaves the list as it was; otherwise o is
        // cast to a list of articles.
        if(o != null){
            switch (method){
                case 106:
                case 105:
                    adapter.setData((List<Artical>) o);
                    break;
                case 107:
                    adapter.addData((List<Artical>) o);
                    break;
            }
        }
    }

    @Override
    public void onFailure(Object o, int method) {
        if(refreshLayout.b()){
            refreshLayout.setRefreshing(false);
        }
        if(loadingMore){
            loadingMore = false;
        }
        if(adapter.getFooterState() == 257){
            adapter.setFooterState(258);
        }
        // Undoes the page++ of a failed load-more so the next attempt asks for the same page. For
        // example, a failed page 3 sets page back to 2, and the next load-more requests 3 again.
        // The page > 1 guard keeps it at 1 or above.
        if(method == 107 && page > 1){
            page--;
        }
        Utils.showToast(null,String.valueOf(o));
    }
}
