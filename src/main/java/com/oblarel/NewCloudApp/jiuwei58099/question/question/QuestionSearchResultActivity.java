/*
 * Shows paged search results for the keyword passed in the launching intent's "content" extra, in
 * a RecyclerView inside a pull-to-refresh layout. onCreate reads the keyword and builds the list,
 * adapter and layout manager, then requests page 1 with request code 354. When a scroll comes to
 * rest at the end of the list, the next page is requested with 355. Both requests go through
 * requestData, which checks connectivity before calling searchQuestions. Results come back through
 * onSuccess, where 354 replaces the list and 355 appends to it. The loading flag is shared by the
 * scroll listener, requestData and both callbacks, and stops a second page request from starting
 * while one is pending.
 */
package com.oblarel.NewCloudApp.jiuwei58099.question.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.rensarel.billlibary.touch.SwipeTouchListener;
import com.oblarel.NewCloudApp.adapter.AnswerListAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.ActionDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.CacheActions;
import com.oblarel.NewCloudApp.javabean.QAnswer;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问搜索结果界面
 */
public class QuestionSearchResultActivity extends BaseActivity {

    private final String tag = getClass().getSimpleName() + "----";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    /**
     * The adapter is built on this same list instance, so each clear or addAll followed by
     * notifyDataSetChanged updates the view; replacing the list object would disconnect the
     * adapter from it.
     */
    private List<QAnswer> resultList;
    private AnswerListAdapter adapter;

    private CacheActions searchApi;

    //当前提交的页码
    private int page = 1;
    //是否有更多
    private boolean hasMore = false;
    //是否正在加载
    private boolean loading = false;
    //滚动时记录的最后位置
    private int lastPosition = 0;

    //搜索结果的关键词
    String keyword ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_search_result);
        searchApi = new ActionDispatcher(this);
        bindViews();
        initData();
        // initData has finished the activity when there is nothing to search.
        if (isFinishing()) return;

        setupRecyclerView();

        // Setting loading before the first request keeps the scroll listener from asking for page
        // 2 until onSuccess or onFaile clears the flag.
        loading = true;
        loadFirstPage(354);

        setListeners();
    }

    private void setListeners() {
        //设置滚动的监听器。实现触底时自动加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 results and the last visible index at 19, 19+1 >= 20 holds, so
                // the next page is requested if nothing is loading and hasMore is true.
                if(newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastPosition+1) >= resultList.size()
                        && !loading
                        && hasMore){

                    //将“正在加载”条目显示出来，然后加载更多
                    adapter.setLoading(true);
                    loading = true;
                    loadNextPage(355);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //记录最后的位置
                lastPosition = layoutManager.findLastVisibleItemPosition();

            }
        });

        //滑动监听器
        recyclerView.setOnTouchListener(new SwipeTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // hasMore takes the value returned by SwipeTouchListener's onTouch; returning
                // false lets the RecyclerView go on handling the touch for scrolling.
                hasMore = super.onTouch(view, motionEvent);

                return false;
            }
        });

        //列表条目的点击监听器
        adapter.setListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int position) {
                // Positions outside resultList are ignored, so only real result rows open the
                // detail screen.
                if(!Utils.isLegalPosi(position, resultList)){
                    return;
                }

                QAnswer item = resultList.get(position);

                QuestionDetailActivity.start2(QuestionSearchResultActivity.this, "问题详情", item);
            }
        });

        //刷新布局的刷新监听器，刷新重新加载答案列表
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh resets to page 1 with code 354, so its results replace the
                // current list rather than extend it.
                loadFirstPage(354);
            }
        });
    }

    /**
     * 加载更多
     * @param reqCode
     */
    private void loadNextPage(int reqCode){
        // The page number is advanced before the request, so the request asks for the new value.
        page++;
        requestData(page, reqCode);
    }

    /**
     * 加载首页
     * @param reqCode
     */
    private void loadFirstPage(int reqCode){
        page = 1;
        requestData(page, reqCode);
    }

    /**
     * 加载数据
     * @param pageno 页码
     * @param reqcode 请求码
     */
    private void requestData(int pageno, int reqcode){

        // When offline, both the refresh spinner and the loading row are cleared so that the user
        // can retry by pulling or by scrolling again.
        if(!Utils.isLinkNet()){
            NoNetworkDialog.showNoNetworkDialog(this).show();

            //无网络，将刷新指示符取消
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            //取消正在加载指示符
            if(loading){
                loading = false;
                adapter.setLoading(false);
            }
            return;
        }

        searchApi.searchQuestions(String.valueOf(pageno), keyword, reqcode);
    }

    private void setupRecyclerView(){
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initData(){
        Intent intent = getIntent();

        if(intent == null || intent.getStringExtra("content")==null){
            finish();
            return;
        }else{
            keyword = intent.getStringExtra("content");
            Log.e(tag, "initData: 搜索内容" + keyword );
            resultList = new ArrayList<QAnswer>();

            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            adapter = new AnswerListAdapter(this, resultList);
            // The adapter gets the keyword and the "SEARCH" type before any data arrives.
            adapter.setKeyword(keyword);
            //设置搜索状态
            adapter.setType("SEARCH");

        }

    }

    private void bindViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.question_result_layout_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.question_result_rv_recyclerview);
    }

    @Override
    public void onSuccess(Object object, int reqCode) {
        super.onSuccess(object, reqCode);

        // Indicators are cleared before the null check, so they stop even when the response holds
        // no data.
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        if(loading){
            loading = false;
            adapter.setLoading(false);
        }

        if(object == null){
            Utils.showToast(null, "数据集为空");
            return;
        }

        // The result object is cast to a list of QAnswer without a check.
        List<QAnswer> list = (List<QAnswer>) object;
        switch (reqCode){
            // 354 is the first-page code: a refresh that returns 10 items leaves exactly those 10
            // in the list.
            case 354:
                resultList.clear();
                resultList.addAll(list);
                adapter.notifyDataSetChanged();
                break;
            // 355 is the next-page code: 20 shown items plus 20 new ones give 40. Any other code
            // is ignored once the indicators have been cleared.
            case 355:
                resultList.addAll(list);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFaile(Object object, int reqCode) {
        super.onFaile(object, reqCode);
        // A ResponseContent failure shows no toast; the refresh and loading indicators are cleared
        // for every failure.
        if(!(object instanceof ResponseContent)){
            Utils.showToast(null, object.toString());
        }

        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        if(loading){
            loading = false;
            adapter.setLoading(false);
        }
    }
}
