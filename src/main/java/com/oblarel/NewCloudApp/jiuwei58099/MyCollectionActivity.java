/*
 * Lists the user's saved articles with pull-to-refresh and automatic paging, and opens a tapped
 * one in DetailActivity. loadPage sends a page number and a method code that onSuccess uses to
 * choose the update: 33 for the first load and 34 for a refresh clear the list before adding, and
 * 35 for the next page appends. The loading flag and page are shared by the scroll listener and
 * both callbacks, which reset loading and, after a failed 35, step page back. onDestroy nulls the
 * list, adapter and api, so onSuccess checks for a null adapter or list before touching them.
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

import com.oblarel.NewCloudApp.adapter.CollectionAdapter;
import com.oblarel.NewCloudApp.api.CollectionApiImpl;
import com.oblarel.NewCloudApp.api.interfaces.CollectionApi;
import com.oblarel.NewCloudApp.listener.OnItemClickListener;
import com.oblarel.NewCloudApp.listener.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.Collection;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements ResponseCallback{

    RecyclerView recyclerView;
    ImageButton backButton;
    SwipeRefreshLayout refreshLayout;

    List<Collection> collections;
    CollectionAdapter adapter;
    LinearLayoutManager layoutManager;

    CollectionApi api;

    int firstVisiblePosition = 0;
    int page = 1;
    boolean loading = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume as well as in onCreate, so a user who is not logged in, or has
        // an empty uid, is sent to LoginActivity and this screen closes.
        if (!Utils.isLogin() || Utils.getUid().equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);

        if (!Utils.isLogin() || Utils.getUid().equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

        api = new CollectionApiImpl(this);

        findViews();
        initData();
        loadPage(1,33);
        setupRecycler();
        setListeners();
    }

    private void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Builds a fresh Artical from the saved item, using the subject for the content as
                // well and setting the favorite flag to "1".
                Collection collection = collections.get(position);
                Artical artical = new Artical();
                artical.setPostHttpUrl(collection.getPostHttpUrl());
                artical.setSubject(collection.getSubject());
                artical.setContent(collection.getSubject());
                artical.setReplies(collection.getReplies());
                artical.setFavoriteFlag("1");
                Intent intent = new Intent(MyCollectionActivity.this,DetailActivity.class);
                // The uid is added only when the URL does not already contain "uid", so "x/p"
                // becomes "x/p?uid=7" for uid 7, while a URL that already has one is left alone.
                if(Utils.isLogin() && !artical.getPostHttpUrl().contains("uid")){
                    artical.setPostHttpUrl(artical.getPostHttpUrl() + "?uid=" + Utils.getUid());
                }
                intent.putExtra("artical",artical);
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(refreshLayout.b()){
                    page = 1;
                    loadPage(page,34);
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is requested when scrolling stops with firstVisiblePosition + 2 at
                // or above adapter.a() and no page pending. loading is set first, so further idle
                // events do nothing until a callback clears it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstVisiblePosition + 2) >= adapter.a()
                        && (!loading)) {
                    //加载下一页
                    loading = true;
                    page++;
                    loadPage(page,35);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only firstVisiblePosition is kept, for the idle check above.
                firstVisiblePosition = layoutManager.t();
                int lastVisiblePosition = layoutManager.u();

            }
        });
    }

    /**
     * The no-network dialog does not stop the request; loadCollections runs either way and reports
     * back with the same method code.
     */
    private void loadPage(int page, int method){
        if(!Utils.isLinkNet()){
            LoadingDialog.getInstance(this).showNoNetwork();
        }
        api.loadCollections(page, method);
    }

    private void setupRecycler(){
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initData(){
        collections = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL,false);
        adapter = new CollectionAdapter(getBaseContext(),collections);
    }

    private void findViews(){
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mycoll_refresh);
        refreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        recyclerView = (RecyclerView) findViewById(R.id.mycoll_list);
        backButton = (ImageButton) findViewById(R.id.mycoll_ib_back);
    }

    @Override
    public void onSuccess(Object o, int method) {
        if(refreshLayout != null && refreshLayout.b()){
            refreshLayout.setRefreshing(false);
        }
        if(loading){
            loading = false;
        }
        // onDestroy sets these to null, so a response arriving after it is dropped here; the
        // refresh and loading state are still reset first.
        if(adapter == null || collections == null){
            return;
        }
        // A null result leaves the list untouched. For 33 and 34 the list is emptied before
        // adding, so a refresh replaces the items instead of duplicating them; 35 appends. Either
        // way adapter.d() follows the change to the list the adapter was built with.
        if(o != null){
            switch (method){
                case 33:
                case 34:
                    collections.clear();
                    collections.addAll((List<Collection>) o);
                    adapter.d();
                    break;
                case 35:
                    collections.addAll((List<Collection>) o);
                    adapter.d();
                    break;
            }
        }
    }

    @Override
    public void onFailure(Object o, int method) {
        if(refreshLayout != null && refreshLayout.b()){
            refreshLayout.setRefreshing(false);
        }
        if(loading){
            loading = false;
        }
        // Undoes the page++ made before the failed request so the next scroll retries it. For
        // example, page 4 fails and goes back to 3, and the next load asks for 4 again.
        if(method == 35){
            page--;
        }
        Utils.showToast(null,String.valueOf(o));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With these released, any later onSuccess returns early through its null check.
        api = null;
        collections = null;
        adapter = null;
        layoutManager = null;
    }
}
