/*
 * Shows a titled screen with an auto-turning image banner above a two-column grid, and fills the
 * banner from a post-list request. onCreate builds the views and presenter, sets the title and
 * fires the request, then wires the grid and its header. The presenter's result comes back through
 * onSuccess under message type 512, which refills the shared article list and redraws the banner.
 */
package com.oblarel.NewCloudApp.jiuwei58099.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.example.administrator.bannertest.ConvenientBanner;
import com.example.administrator.bannertest.holder.CBViewHolderCreator;
import com.oblarel.NewCloudApp.adapter.DeliciousBookAdapter;
import com.oblarel.NewCloudApp.dispatch.AdPresenter;
import com.oblarel.NewCloudApp.dispatch.api.RankActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.widget.NetworkImageHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsActivity extends BaseActivity {

    private RankActions presenter;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private DeliciousBookAdapter adapter;
    private ConvenientBanner banner;
    private RecyclerViewHeader header;
    private List<Artical> articals;

    /**
     * Launches this screen from any context without extras, so everything shown comes from the
     * request made in onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GoodsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        // initViews must run first: it creates the presenter that initTitle uses through loadData,
        // and the views that initRecyclerView wires.
        initViews();
        initTitle();
        initRecyclerView();
    }

    private void initViews() {
        presenter = new AdPresenter(this);
        layoutManager = new GridLayoutManager(this, 2);
        adapter = new DeliciousBookAdapter(this);
        banner = (ConvenientBanner) findViewById(R.id.list_topbanner);
        header = (RecyclerViewHeader) findViewById(R.id.header);
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        articals = new ArrayList<>();

        // The banner is given the articals list itself, which is empty at this point; onSuccess
        // later fills that same instance, so pages appear only after the 512 response.
        banner.setPages(new CBViewHolderCreator() {
                              @Override
                              public NetworkImageHolder createHolder() {
                                  return new NetworkImageHolder();
                              }
                          }, articals)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageIndicatorStyle(ConvenientBanner.PageIndicatorStyle.POINT)
                .setPageIndicator(new int[]{R.color.green_bg, R.color.green_bg_alpha_40});
        banner.startTurning(3000L);
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.title)).setText(R.string.variety_shop);
        loadData();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        header.attachTo(recyclerView);
    }

    private void loadData() {
        // 512 is the message type the response comes back with, and onSuccess only acts on that
        // value, so the two must match.
        presenter.requestPostList(512);
    }

    @Override
    public void onSuccess(Object o, int msgType) {
        switch (msgType) {
            case 512:
                List<Artical> artical = (List<Artical>) o;
                // Clearing and refilling in place keeps the list object handed to setPages, and a
                // repeated response replaces the pages rather than appending to them.
                articals.clear();
                articals.addAll(artical);
                banner.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFaile(Object o, int msgType) {
        super.onFaile(o, msgType);
        if (o instanceof ResponseContent) {
        }
    }
}
