/*
 * Shows a paged list of posts for one forum whose id and name come from the launching intent.
 * onCreate sets up the views and adapter and asks for page 1 with request code 50. A
 * pull-to-refresh asks for page 1 again with code 48. Scrolling to rest past the last article sets
 * the loading flag and asks for the next page with code 49. Replies come back through onSuccess
 * and onFaile, which share page, loading and the articles list with the listeners: codes 48 and 50
 * replace the list and 49 appends to it.
 */
package com.oblarel.NewCloudApp.jiuwei58099.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.adapter.ArticleAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.CommPresenter;
import com.oblarel.NewCloudApp.dispatch.api.ListActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.index.SearchActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ArticleListActivity---";
    /**
     * onSuccess clears and refills this list in place rather than assigning a new one, then
     * notifies the adapter.
     */
    private List<Artical> articles = new ArrayList<>();
    private ArticleAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ImageView backButton,searchButton; //后退按钮和搜索按钮
    private TextView titleText;   //标题
    private RecyclerView articleList; //帖子列表
    private SwipeRefreshLayout refreshLayout; //刷新布局
    private String forumId;//板块ID
    private String forumName;//板块名称
    /**
     * Set to 1 by onCreate and refresh, raised by loadMore only while online, and lowered again by
     * onFaile when a load-more fails.
     */
    private int page; //中间累积的page变量
    /**
     * Stays -1 until the first scroll, so -1 + 1 = 0 is never greater than the list size and no
     * load-more can start before the user scrolls.
     */
    private int lastVisiblePosition = -1;//布局管理器的位置
    /**
     * True only while a load-more request is pending; it keeps the scroll listener from sending a
     * second one. onSuccess for code 49, onFaile and the offline branch of requestArticles clear
     * it.
     */
    private boolean loading = false;
    private ListActions listActions;

    /**
     * 开启ArticleListActivity的入口函数，传参。
     * @param context 上下文
     * @param fid 板块ID
     * @param name 板块名称.
     */
    public static void start(Context context, String fid, String name){
        // The keys "fid" and "name" must match the ones read in onCreate.
        Intent intent = new Intent(context,ArticleListActivity.class);
        intent.putExtra("fid",fid);
        intent.putExtra("name",name);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        // Without a forum id the activity finishes at once, before any view, adapter or presenter
        // is created.
        if (getIntent() != null && getIntent().getStringExtra("fid") != null){
            forumId = getIntent().getStringExtra("fid");
            forumName = getIntent().getStringExtra("name");
            listActions = new CommPresenter(this);
            // findViews must run before initAdapter, which writes to titleText, and both must run
            // before requestArticles, whose offline branch touches refreshLayout and adapter.
            findViews();
            initAdapter();
            page = 1;
            requestArticles(page,50);
            setupList();
            bindListeners();
        }else{
            Utils.showToast(null,"板块ID不能为空！");
            finish();
        }


    }

    /**
     * 查找控件
     */
    private void findViews() {
        backButton = (ImageView)findViewById(R.id.id_btn_back);
        searchButton = (ImageView)findViewById(R.id.id_btn_search);
        titleText = (TextView)findViewById(R.id.articallist_tv_title);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_refresh_article);
        articleList = (RecyclerView) findViewById(R.id.id_list_article);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.textGreen));
    }


    /**
     * 初始化adapter，和版块的名称。
     */
    private void initAdapter() {
        titleText.setText(forumName);
        articles = new ArrayList<>();
        adapter = new ArticleAdapter(articles,getBaseContext());
        layoutManager = new LinearLayoutManager(this);
        adapter.setCutlineText(forumName);
    }

    /**
     * 添加监听事件
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        articleList.addOnScrollListener(new ScrollListener());
        adapter.setListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int pos) {
                // A position outside 0 to size-1 opens nothing, so a row that is not backed by an
                // article is ignored.
                if (pos>=0 && pos<articles.size()){
                    Artical artical = articles.get(pos);
                    Intent intent = new Intent(ArticleListActivity.this,DetailActivity.class);
                    // putExtra accepts the object only because Artical is Serializable or
                    // Parcelable.
                    intent.putExtra("artical",artical);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     *加载布局
     */
    private void setupList() {
        articleList.setLayoutManager(layoutManager);
        articleList.setAdapter(adapter);

    }

    /**
     * 底部自动刷新
     */
    private void loadMore() {
        // When offline the page is not advanced, and requestArticles only shows the dialog and
        // clears the loading flag. The page number therefore stays where it was.
        if (Utils.isLinkNet())
            page ++;
        requestArticles(page,49);
    }

    /**
     *  顶部刷新
     */
    private void refresh() {
        page = 1;
        requestArticles(page,48);
    }

    /**
     * 请求数据
     * @param localN 本地中间累积的page值
     * @param requestCode 请求码
     */
    private void requestArticles(int localN,int requestCode) {
        // With no network nothing is sent, and the spinner and loading flag are reset so that the
        // next pull or scroll can try again.
        if (!Utils.isLinkNet()){
            NoNetworkDialog.showNoNetworkDialog(ArticleListActivity.this).show();
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            if (loading){
                loading = false;
                adapter.setLoading(loading);
                adapter.notifyDataSetChanged();
            }
        }else{
            // The request code comes back unchanged as localRequestCode in onSuccess or onFaile,
            // where it selects between replacing and appending.
            listActions.loadForumPosts(forumId,localN,requestCode);
        }

    }
  //数据请求返回
    @Override
    public void onSuccess(Object response, int localRequestCode) {
        // A null reply only ends the spinner and the loading state and leaves the list as it was.
        // The null checks cover a reply that arrives before the views or adapter exist.
        if (response == null){
            if (refreshLayout != null && refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            if (adapter != null && loading){
                loading = false;
                adapter.setLoading(loading);
                adapter.notifyDataSetChanged();
            }
        }else{
            // The cast assumes that every reply for codes 48 to 50 is a list of Artical.
            List<Artical> list = (List<Artical>) response;
            Log.e(TAG,localRequestCode+"返回成功的数据"+list.toString());
            switch (localRequestCode){
                // Refresh (48) and the first load (50) replace everything. For example, 30 shown
                // articles followed by a 20-item page 1 leave exactly 20.
                case 48:
                case 50:
                    articles.clear();
                    articles.addAll(list);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    break;

                // Load-more appends. For example, 20 shown articles plus a 20-item page 2 give 40,
                // and loading is cleared so that the next scroll can ask for page 3.
                case 49:
                    articles.addAll(list);
                    loading = false;
                    adapter.setLoading(loading);
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;

            }

        }

    }

    @Override
    public void onFaile(Object response, int localRequestCode) {
        super.onFaile(response, localRequestCode);
        // Every failure resets the spinner and loading flag. A ResponseContent failure is otherwise
        // left to the base class; only other failures show the response text here.
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        if (loading){
            // The failed load-more page is given back, so the next scroll asks for it again.
            page --;
            loading = false;
            adapter.setLoading(loading);
            adapter.notifyDataSetChanged();
        }
        if (response instanceof ResponseContent)
            return;
        else{
            Utils.showToast(null,response.toString());
        }
    }

    // 回退和搜索按钮的监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_btn_back :
                finish();
                break;
            case R.id.id_btn_search:
                startActivity(new Intent(ArticleListActivity.this,SearchActivity.class));
                break;
        }
    }
    // 刷新动作监听
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh() {
            // The refresh only runs while the spinner is showing.
            if (refreshLayout.isRefreshing()){
                refresh();
            }
        }
    }
    //滑动动作监听
    private class ScrollListener extends RecyclerView.OnScrollListener {


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded on every scroll so that onScrollStateChanged can test it once scrolling
            // stops.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();//获取到位置
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The test holds only when the last visible position is at or beyond the article
            // count. For example, with 20 articles a last position of 20 gives 21 > 20.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 > articles.size()){
                if (!loading){
                    // loading is set before loadMore because the offline path in requestArticles
                    // resets it. The setLoading call that follows then passes on that reset value.
                    loading = true;
                    loadMore();
                    adapter.setLoading(loading);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

}
