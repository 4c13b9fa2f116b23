/*
 * Shows the articles that match a search keyword, taken from the launching intent, as a list with
 * pull-to-refresh and load-more at the bottom. onCreate builds the views and adapter, sends the
 * first page request through the presenter, then attaches the list and its listeners. Results come
 * back through onSuccess and onFaile, keyed by request code: 9 for a first load or refresh, which
 * replaces the list, and 16 for the next page, which appends to it. The scroll listener and these
 * callbacks share pageNo, isLoading, isTouched and lastVisibleItem, so only one load-more is
 * pending at a time.
 */
package com.oblarel.NewCloudApp.jiuwei58099.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rensarel.billlibary.adapter.CommonAdapter;
import com.rensarel.billlibary.holder.CommonViewHolder;
import com.rensarel.billlibary.listener.OnItemClickListener;
import com.rensarel.billlibary.touch.SwipeTouchListener;
import com.oblarel.NewCloudApp.dispatch.api.SignActions;
import com.oblarel.NewCloudApp.dispatch.HomePresenter;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果界面
 */
public class SearchResultActivity extends BaseActivity {

    SwipeRefreshLayout   swipeRefreshLayout;
    RecyclerView         recyclerView;
    ImageButton          backButton;
    TextView             titleView;

    SignActions      presenter;
    LinearLayoutManager   layoutManager;
    CommonAdapter<Artical>     adapter;

    List<Artical>              articalList;
    String                     searchKeyword;
    int                        pageNo        = 1;
    int                        lastVisibleItem = 0;
    /**
     * isLoading stays true from a load-more request until its answer or failure, which blocks a
     * second request. isTouched holds what SwipeTouchListener's onTouch returned for the latest
     * touch event on the list.
     */
    boolean                    isLoading     = false, isTouched;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        presenter = new HomePresenter(this);
        searchKeyword = this.getIntent().getStringExtra("searchContent");
        findViews();
        // initData must run before loadArticals, setupRecyclerView and bindListeners, because it
        // creates the list, layout manager and adapter that they use.
        initData();
        // The popup shown here is dismissed by missPopView when the first answer arrives, in
        // onSuccess or onFaile.
        showPopView();
        loadArticals(pageNo, 9);
        setupRecyclerView();
        bindListeners();
    }

    /**
      * 与界面元素绑定监听器，例如点击事件等
      */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setOnTouchListener(new SwipeTouchListener() {

            @Override public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the RecyclerView still receive the event, so scrolling
                // keeps working while the touch result is recorded.
                isTouched = super.onTouch(v, event);
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A load-more starts only when scrolling stops with the last visible row at the
                // end, no load is pending and a touch was recorded. For example, lastVisibleItem
                // 10 with an item count of 11 gives 10 + 1 >= 11.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 >= adapter.getItemCount() && !isLoading && isTouched) {
                    isLoading = true;
                    adapter.setLoadingStatus(true);
                    // The next page is requested, and the page number goes up only when it
                    // arrives. A refresh sets it back to 1.
                    loadArticals(pageNo + 1, 16);
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This is refreshed on every scroll step, so the idle check above compares against
                // the latest visible position.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override public void onRefresh() {
                // Page 1 is reloaded with code 9, and onSuccess then replaces the whole list
                // instead of appending.
                if(swipeRefreshLayout.isRefreshing()) {
                    pageNo = 1;
                    loadArticals(pageNo, 9);
                }
            }
        });

        adapter.setOnClickListener(new OnItemClickListener() {

            @Override public void onItemClick(View view, int position) {
                // The position is checked with Utils.isLegalPosi before indexing, so an
                // out-of-range position never reaches articalList.get.
                if(Utils.isLegalPosi(position, articalList)) {
                    Artical artical = articalList.get(position);
                    //启动文章详情界面
                    Intent intent = new Intent(SearchResultActivity.this, DetailActivity.class);
                    // Passing the object as an extra requires Artical to be Serializable or
                    // Parcelable.
                    intent.putExtra("artical", artical);
                    startActivity(intent);
                }
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载文章数据
     * @param reqCode 数据请求码，9为首次加载或刷新，16为加载更多
     */
    private void loadArticals(int page, int reqCode) {
        // With no network, nothing is sent. The dialog is shown and whichever indicator is active
        // is cleared, so neither the refresh circle nor the footer spinner stays visible.
        if(!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(this).show();
            //无网络时取消刷新的显示效果
            if(swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            //取消上啦加载时的加载圈显示效果
            if(isLoading) {
                isLoading = false;
                adapter.setLoadingStatus(false);
            }
        } else {
            // The request code goes with the request and comes back in onSuccess or onFaile, which
            // use it to decide between replacing and appending.
            presenter.searchPosts(searchKeyword, page, reqCode);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleView.setText("\u641c\u7d22\u7ed3\u679c");
        articalList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        // The adapter holds articalList itself, so the callbacks change that list in place and
        // then call notifyDataSetChanged.
        adapter = new CommonAdapter<Artical>(getBaseContext(), articalList, R.layout.home_lv_item) {

            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                if(!isFooterView(position)) {
                    Artical artical = articalList.get(position);
                    CharSequence subject;
                    // With a non-empty keyword, every non-overlapping occurrence in the subject is
                    // coloured red. With an empty keyword, the plain subject is shown.
                    if(!searchKeyword.equals("")) {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(artical.getSubject());
                        int k = artical.getSubject().indexOf(searchKeyword);
                        while(k != -1) {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), k, k + searchKeyword.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            // The next search starts after the current match. For subject "abab"
                            // and keyword "ab", spans cover 0–2 and 2–4, then indexOf returns -1.
                            // For "aaa" and "aa", only 0–2 is marked.
                            k = artical.getSubject().indexOf(searchKeyword, k + searchKeyword.length());
                        }
                        subject = spannableStringBuilder;
                    } else {
                        subject = artical.getSubject();
                    }

                    ((CommonViewHolder)holder).setText2(R.id.home_lv_title, subject)//标题
                             .setText2(R.id.home_lv_menu, artical.getForumName())//分类
                             .setText2(R.id.home_lv_eye, artical.getViews())//浏览量
                             .setText2(R.id.home_lv_comment, artical.getReplies())//评论量
                             .setText2(R.id.home_lv_username, artical.getAuthorName())//发布者
                             .setText2(R.id.home_lv_time, artical.getDateline());//发布时间
                }
            }
        };
        // The footer row is where setLoadingStatus shows the load-more indicator.
        adapter.isHasFooter(true);
    }

    private void findViews() {
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.search_res_refresh);
        // Color.parseColor throws IllegalArgumentException if this string resource is not a valid
        // colour string.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        recyclerView = (RecyclerView)findViewById(R.id.search_res_list);
        backButton = (ImageButton)findViewById(R.id.common_top_ib_back);
        titleView = (TextView)findViewById(R.id.common_top_tv_title);
    }

    @Override public void onSuccess(Object result, int reqCode) {
        switch(reqCode) {
            case 9:
                swipeRefreshLayout.setRefreshing(false);
                // The cast assumes the presenter delivers a List<Artical> as the result for this
                // request code.
                articalList.clear();
                articalList.addAll((List<Artical>)result);
                adapter.notifyDataSetChanged();
                break;

            case 16:
                isLoading = false;
                pageNo++;
                // The new page is appended after the existing items, so earlier pages stay in
                // place.
                articalList.addAll((List<Artical>)result);
                adapter.setLoadingStatus(false);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // The popup is dismissed for every request code, including codes this switch ignores.
        missPopView();
    }

    @Override public void onFaile(Object result, int reqCode) {
        super.onFaile(result, reqCode);
        // A ResponseContent failure (its popup is dismissed by super) only resets the indicators.
        if(result instanceof ResponseContent) {
            // These resets run without checking the current state, which is harmless when no
            // indicator is showing.
            swipeRefreshLayout.setRefreshing(false);
            isLoading = false;
            adapter.setLoadingStatus(false);
        }
        // Other failures reset the indicators, show a toast and dismiss the popup here.
        if(!(result instanceof ResponseContent)) {
            switch(reqCode) {
                case 9:
                case 16:
                    if(swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if(isLoading) {
                        isLoading = false;
                        adapter.setLoadingStatus(false);
                    }
                    // The toast text is whatever the failure object's toString returns.
                    Utils.showToast(null, result.toString());
                    break;

                default:
                    break;
            }
            missPopView();
        }
    }

}
