/*
 * Shows the articles matching the keyword passed in from SearchActivity in a paged RecyclerView,
 * with pull-to-refresh, load-more on scroll, and a full-screen loading popup until the first
 * response arrives. Requests go through ArticleSearchPresenterImpl with a request code: 9 loads
 * page 1 and replaces the list, and 16 loads the next page and appends it. The presenter answers
 * through onSuccess and onFailure, which update the shared articles list, the page counter and the
 * loading flag. initPopup creates the articles list, so it must run before setupRecycler hands
 * that list to the adapter.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.oblarel.NewCloudApp.a.ArticleAdapter;
import com.oblarel.NewCloudApp.d.a.ArticleSearchPresenter;
import com.oblarel.NewCloudApp.d.ArticleSearchPresenterImpl;
import com.oblarel.NewCloudApp.e.OnItemClickListener;
import com.oblarel.NewCloudApp.e.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果界面
 * 在初次进入界面后会显示一个用户等待界面,即显示一个Loading页面
 */
public class SearchResultActivity extends BaseActivity implements ResponseCallback {

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    ArticleSearchPresenter loader;//加载器Loader


    ArticleAdapter articleAdapter;
    LinearLayoutManager layoutManager;

    View rootView;//用于显示Loading弹窗的根布局
    ImageButton backButton;

    View popupView;
    PopupWindow loadingPopup;//显示Loading界面

    List<Artical> articles;//文章列表
    String keyword;//文章关键字

    //分页加载新闻相关变量
    int page = 1;//当前加载的页数
    /**
     * Set on each scroll event and tested when scrolling stops, to decide whether to request
     * another page.
     */
    int lastVisibleItem = 0;
    /**
     * True while a load-more (code 16) request is outstanding. It blocks further load-more
     * requests until onSuccess, onFailure or the offline branch of requestArticles clears it.
     */
    boolean loading = false;

    /**
     * 显示加载等待页面
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        //根布局
        rootView = getWindow().getDecorView();

        //创建文章搜索加载器
        loader = new ArticleSearchPresenterImpl(this);

        //从Intent当中获取传递过来的关键字,为什么在这里初始化呢,因为文章适配器需要在初始化是传递进去关键字
        keyword = getIntent().getStringExtra("searchContent");

        bindViews();
        initPopup();

        //等根布局就绪后显示Loading界面
        rootView.post(new Runnable() {
            @Override
            public void run() {
                loadingPopup.showAtLocation(rootView, Gravity.CENTER,0,0);//显示Loading界面
            }
        });

        //请求文章数据
        requestArticles(page, 9);

        setupRecycler();
        bindListeners();
    }

    /**
     * 为组件绑定监听事件
     */
    private void bindListeners() {
        //返回按钮的点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭当前页面
                finish();
            }
        });

        //列表滚动到底部时加载更多
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A new page is requested only when scrolling has stopped, no load is running, and
                // lastVisibleItem plus 2 reaches the value returned by articleAdapter.a().
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= articleAdapter.a()
                        && !loading) {//如果不在加载中
                    // loading is set before the request so that repeated idle events cannot send a
                    // second request for the same page.
                    loading = true;
                    // page is raised before the request; onFailure and the offline branch of
                    // requestArticles lower it again, so a failed page is requested once more on
                    // the next scroll.
                    page++;//加载页面+1
                    requestArticles(page, 16);//请求新页面上的文章
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //如果发生滚动时,我们将会获取recycleView上最后一个条目的位置
                lastVisibleItem = layoutManager.t();
            }
        });


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs only when refreshLayout.b() returns true. It resets paging to
                // page 1 and uses code 9, so the list is replaced.
                if (refreshLayout.b()) {
                    page = 1;
                    requestArticles(page, 9);
                }
            }
        });


        //文章列表点击事件,点击后跳转到文章界面
        articleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Artical curInfo = articles.get(position);
                //登录后在文章地址后附加uid，点击跳转到文章详情界面
                Intent intent = new Intent(SearchResultActivity.this, DetailActivity.class);
                // The uid check keeps the query parameter from being appended twice, because the
                // new URL is written back into the Artical held in articles. Example: a URL
                // without uid becomes URL?uid=<uid>.
                if (Utils.isLogin() && !curInfo.getPostHttpUrl().contains("uid")) {
                    curInfo.setPostHttpUrl(curInfo.getPostHttpUrl() + "?uid=" + Utils.getUid());
                }
                intent.putExtra("artical", curInfo);//键，当前文章
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void setupRecycler(){
        layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //这里articles即整个文章列表，keyword作为关键字
        articleAdapter = new ArticleAdapter(getBaseContext(), articles, keyword);
        recyclerView.setAdapter(articleAdapter);
    }

    /**
     * 请求文章数据
     * @param page 页数
     * @param res_code 请求的自定义编号
     */
    private void requestArticles(int page, int res_code){
        if(!Utils.isLinkNet()){//判断是否连接网络
            LoadingDialog.getInstance(this).showNoNetwork();
            if(this.refreshLayout.b()) {
                this.refreshLayout.setRefreshing(false);
            }
            // Offline, a load-more call undoes the page++ made by the scroll listener; the
            // this.page > 1 check keeps page at 1 or more.
            if(res_code == 16 && this.page > 1) this.page--;
            // Clearing loading here lets the next idle scroll at the bottom try again.
            if(loading) loading = false;
        } else {
            // onSuccess and onFailure switch on the same codes 9 and 16 that are passed here.
            loader.searchArticles(keyword, page, res_code);//按关键字和页数请求文章
        }
    }

    /**
     * 初始化Loading界面
     */
    private void initPopup(){
        //文章队列
        articles = new ArrayList<Artical>();
        //从pop_login_wait文件中加载布局
        popupView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_login_wait, null);
        //创建全屏弹窗
        loadingPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingPopup.setFocusable(true);
        loadingPopup.setTouchable(true);
        loadingPopup.setOutsideTouchable(true);
        loadingPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));//组件背景
    }


    /**
     * 为布局界面组件绑定变量
     */
    private void bindViews(){
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.search_res_refresh);
        refreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        recyclerView = (RecyclerView)findViewById(R.id.search_res_list);
        backButton = (ImageButton)findViewById(R.id.searchresult_ib_back);
    }


    /**
     * 数据加载发生成功事件
     * @param object 下发的文章信息
     * @param reqCode 请求码
     */
    @Override
    public void onSuccess(Object object, int reqCode) {
        switch (reqCode){
            // Code 9 (first page or refresh) stops the refresh indicator and replaces the whole
            // list with the response.
            case 9:
                refreshLayout.setRefreshing(false);//关闭刷新,这是刷新收到成功后的回调
                articles.clear();
                List<Artical> news1 = (List<Artical>) object;
                articles.addAll(news1);
                articleAdapter.d();
                break;
            // Code 16 (next page) appends the response and clears the loading flag so that further
            // pages can be requested.
            case 16:
                loading = false;
                List<Artical> news2 = (List<Artical>) object;
                articles.addAll(news2);
                articleAdapter.d();
                break;
            default:break;
        }
        //关闭等待界面
        if(loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }


    /**
     * 数据加载发生失败事件
     * @param object 下发的错误信息
     * @param reqCode 请求码
     */
    @Override
    public void onFailure(Object object, int reqCode) {
        switch (reqCode){
            // Case 16 has no break: it rolls back the page counter, then falls through to the
            // cleanup it shares with case 9. Example: a request for page 3 fails, page becomes 2,
            // and the next scroll to the bottom requests page 3 again.
            case 16:
                if(page > 1) page--;
            case 9:
                if(refreshLayout.b()){//下拉刷新进行时收到了服务器返回的失败信息，需要关闭刷新状态
                    refreshLayout.setRefreshing(false);
                }
                if(loading){//正在加载更多进行时收到了服务器返回的失败信息，需要终止加载更多的状态
                    loading = false;
                }
                // object.toString() is called directly, so for codes 9 and 16 a null failure
                // object would throw a NullPointerException here.
                Utils.showToast(null,object.toString());
                break;
            default:break;
        }
        //关闭等待界面
        if(loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }
}
