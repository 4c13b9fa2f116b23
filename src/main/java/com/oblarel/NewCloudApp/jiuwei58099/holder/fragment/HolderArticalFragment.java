/*
 * Shows a vertical list of articles fetched page by page through a ProductPresenter, which answers
 * through onSuccess and onFaile with a request flag. The flag decides how results land: 99 for the
 * first load when the view is created and 100 for pull-to-refresh both replace mArticalList, while
 * 101 for scroll-triggered paging appends to it. mArticalList is the same list the ArticalAdapter
 * shows, so every change is followed by notifyDataSetChanged. page, lastVisiableItem and isLoading
 * together keep a second load-more request from starting while one is pending and track which page
 * it asked for.
 */
package com.oblarel.NewCloudApp.jiuwei58099.holder.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblarel.NewCloudApp.adapter.ArticalAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.ProductPresenter;
import com.oblarel.NewCloudApp.dispatch.api.TaskActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

public class HolderArticalFragment extends BaseFragment {


    private static final String TAG = "HoldArticalFragment---";
    List<Artical> mArticalList;
    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerViewList;

    LinearLayoutManager mLayoutManager;
    ArticalAdapter mHolderActicalAdapter;
    View mView;
    TaskActions mHolderPrenInter;
    /**
     * Next page number to ask for. Refresh resets it to 1, each load-more raises it before the
     * request, and it is stepped back when a pending load-more fails.
     */
    int page = 1;
    /**
     * Updated from the layout manager on every scroll callback and read when scrolling stops, to
     * decide whether the end of the list is near.
     */
    int lastVisiableItem = 1;
    /**
     * Set before a page-101 request and cleared on its success or on any failure.
     */
    boolean isLoading = false;//专门用来记录上拉加载的时的状态的，在上拉加载时才能使用




    @Override
    public void onResume() {
        super.onResume();
        //    判断是否处于登陆状态
        if (!Utils.isLogin() || Utils.getUid().equals("")) {
            Intent loginIntent = new Intent(getContext(), LoginActivity.class);
            startActivity(loginIntent);
            getActivity().finish();
        }

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_holder_artical, null);
        // The presenter takes this fragment as its callback target and must exist before getData
        // runs below.
        mHolderPrenInter = new ProductPresenter(this);
        findView();
        // findView and initData must run before this point: the refresh layout, list, layout
        // manager and adapter they create are used by setAdapter, setListener and the result
        // callbacks.
        initData();

        getData(1, 99);  //刚打开时，都做一次刷新
        setAdapter();
        setListener();
        return mView;
    }

    private void setListener() {

        mHolderActicalAdapter.setListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, final int position) {
                //判断这个position在不在mArticalList的范围内
                if (Utils.isLegalPosi(position, mArticalList)) {
                    Artical artical = mArticalList.get(position);
                    if (artical != null) {
                        // The whole article goes along as an extra, so DetailActivity receives it
                        // without another request.
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        intent.putExtra("artical", artical);
                        startActivity(intent);
                    }
                }
            }
        });
//下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mRefreshLayout.isRefreshing()) {      //看看下拉刷新是否处于刷新状态
                    // Refresh restarts paging, so the next load-more asks for page 2 again.
                    page = 1;
                    getData(page, 100);

                }
            }
        });


//上拉加载更多
        mRecyclerViewList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //停止滚动且接近最后一个条目时才去请求下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiableItem + 2) >= mHolderActicalAdapter.getItemCount() && isLoading != true) {
                    isLoading = true;  //当现在在请求网络上拉加载的数据时，就不能再请求了，防止多次请求
                    page++;
                    getData(page, 101);
                }

            }

            @Override//当recyclerview滚动的时候就会不断的回调这个方法
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //返回当前页面可见的那个最后的item的索引位置

                lastVisiableItem = mLayoutManager.findLastVisibleItemPosition();

            }
        });

    }

    private void getData(int page, int FLAG) {   //FLAG用来区分上拉加载还是下拉刷新
        // The no-network dialog does not stop the request: loadArticleList is called either way.
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(getActivity()).show();

        }
        // The flag is what onSuccess switches on to choose between replacing and appending the
        // results.
        mHolderPrenInter.loadArticleList(page, FLAG, 72);
    }

    private void setAdapter() {

        mRecyclerViewList.setLayoutManager(mLayoutManager);
        mRecyclerViewList.setAdapter(mHolderActicalAdapter);

    }

    private void initData() {
        mArticalList = new ArrayList<Artical>();
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The adapter gets mArticalList itself, so the callbacks must change this list in place
        // rather than assign a new one.
        mHolderActicalAdapter = new ArticalAdapter(getContext(), mArticalList);
    }

    private void findView() {
        mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.holderartical_srl_refresh);
        // The spinner colour comes from a string resource parsed as a colour; parseColor throws if
        // that string is not a valid colour.
        mRefreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        mRecyclerViewList = (RecyclerView) mView.findViewById(R.id.holderartical_rv_list);


    }

    @Override
    public void onSuccess(Object Obj, int flag) {

        // For these flags, Obj is cast unchecked to a List of Artical.
        switch (flag) {
            case 99:
            case 100:

                // Stops the spinner for both the first load and a refresh before the old rows are
                // replaced.
                mRefreshLayout.setRefreshing(false);

                //先清空之前的数据
                mArticalList.clear();
                mArticalList.addAll((List<Artical>) Obj);

                mHolderActicalAdapter.notifyDataSetChanged();
                break;
            case 101:

                isLoading = false;
                // Appends the next page after the existing rows; clearing isLoading just before
                // lets the next scroll stop request another page.
                mArticalList.addAll((List<Artical>) Obj);
                mHolderActicalAdapter.notifyDataSetChanged();

                break;


        }
    }

    @Override
    public void onFaile(Object Obj, int flag) {
        super.onFaile(Obj, flag);
        // Any failure stops the spinner and releases the load-more lock; a failed next page is
        // requested again next time. Failures carrying a ResponseContent are not shown here;
        // anything else is shown by its toString.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // isLoading is set only for a 101 request. Its network or server failure comes back
        // under the model's combined request id, not 101.
        if (isLoading) {
            isLoading = false;
            page--;
        }
        if (!(Obj instanceof ResponseContent)) {
            Utils.showToast(null, Obj.toString());
        }
    }
}
