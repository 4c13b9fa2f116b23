/*
 * Shows one article per page in a vertically paged ViewPager, each page a HolderChipItemFragment
 * built from an Artical loaded through a ProductPresenter. Flags 102 for the first load and 103
 * for pull-to-refresh replace the article list, and 104 for load-more, fired on reaching either of
 * the last two pages, appends to it. After any success, the page fragment list is rebuilt from
 * every article and the pager adapter is notified. Pull-to-refresh is allowed only while the first
 * page is selected, through a static switch on NoSwipeRefreshLayout, and page with isLoading keeps
 * a second load-more from starting while one is pending.
 */
package com.oblarel.NewCloudApp.jiuwei58099.holder.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblarel.NewCloudApp.adapter.HolderChipPagerAdapter;
import com.oblarel.NewCloudApp.dispatch.ProductPresenter;
import com.oblarel.NewCloudApp.dispatch.api.TaskActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;
import com.oblarel.NewCloudApp.widget.NoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HolderChipFragment extends BaseFragment {
    TaskActions mHolderPrenInter;
    View mView;
    List<Artical> mArticalList;
    NoSwipeRefreshLayout mRefreshLayout;
    int page = 1;
    /**
     * True from sending a 104 request until its success or any failure; while set, onPageSelected
     * asks for no further pages.
     */
    boolean isLoading = false;   //当在加载最后一页时
    DirectionalViewPager mDirectionalViewPager;
    HolderChipPagerAdapter mChipAdapter;
    /**
     * Holds one fragment per entry of mArticalList, in the same order; the pager adapter reads
     * this list directly.
     */
    List<Fragment> mFragmentList;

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
        mView = inflater.inflate(R.layout.fragment_holder_chip, null);
        mHolderPrenInter = new ProductPresenter(this);
        findView();
        initData();
        // Flag 102 marks the first load; its result replaces the article list the same way a
        // refresh does.
        getData(1, 102);
        setAdapter();
        setListener();

        return mView;
    }

    private void setListener() {

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Acts only while the spinner is showing, and resets page to 1 so paging restarts
                // after the refresh.
                if (mRefreshLayout.isRefreshing()) {
                    page = 1;
                    getData(page, 103);
                }
            }
        });

        mDirectionalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //只有在第一页时才允许下拉刷新
                if (position == 0) {
                    // swipeEnabled is static, so this switch applies to every NoSwipeRefreshLayout
                    // at once, not only to this fragment's.
                    NoSwipeRefreshLayout.swipeEnabled = true;
                } else {
                    NoSwipeRefreshLayout.swipeEnabled = false;
                }

                //当滑动到最后一个位置
                if (!isLoading && position + 2 >= mArticalList.size()) {
                    isLoading = true;
                    page++;
                    getData(page, 104);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void getData(int pageNum, int flag) {
        // The request is still sent after the no-network dialog is shown.
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
        }
        mHolderPrenInter.loadCollectFragmentList(pageNum, flag);
    }


    private void setAdapter() {

        mDirectionalViewPager.setAdapter(mChipAdapter);

    }

    private void initData() {

        mArticalList = new ArrayList<>();
        mFragmentList = new ArrayList<>();
        // The child fragment manager is used because the page fragments belong to this fragment;
        // the adapter shares mFragmentList, so that list must be edited in place.
        mChipAdapter = new HolderChipPagerAdapter(getChildFragmentManager(), mFragmentList);
        mDirectionalViewPager.setOrientation(DirectionalViewPager.VERTICAL);
    }

    private void findView() {

        mRefreshLayout = (NoSwipeRefreshLayout) mView.findViewById(R.id.holder_chip_refresh);
        mRefreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
        mDirectionalViewPager = (DirectionalViewPager) mView.findViewById(R.id.holder_chip_viewpager);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onSuccess(Object Obj, int flag) {
        super.onSuccess(Obj, flag);


        switch (flag) {
            case 102:
            case 103:
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }

                // Both lists are cleared and refilled in place, because the adapter keeps a
                // reference to mFragmentList.
                mArticalList.clear();
                mArticalList.addAll((List<Artical>) Obj);

                mFragmentList.clear();
                for (Artical artical : mArticalList) {
                    mFragmentList.add(HolderChipItemFragment.newInstance(artical));
                }
                mChipAdapter.notifyDataSetChanged();
                break;
            case 104:

                isLoading = false;
                mArticalList.addAll((List<Artical>) Obj);

                // Appending rebuilds every page fragment, not only the new ones, so earlier pages
                // also get fresh instances.
                mFragmentList.clear();
                for (Artical artical : mArticalList) {
                    mFragmentList.add(HolderChipItemFragment.newInstance(artical));
                }
                mChipAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFaile(Object Obj, int flag) {
        super.onFaile(Obj, flag);

        // Every failure stops the spinner and releases the load-more lock. Failures carrying a
        // ResponseContent are not shown here; others are shown by their toString.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (isLoading) {
            isLoading = false;
        }
        // The page is stepped back only when the failure carries flag 104 and page is above 1, so
        // the next load-more asks for the same page again.
        if (flag == 104 && page > 1) {
            page--;
        }
        if (!(Obj instanceof ResponseContent)) {
            Utils.showToast(null, Obj.toString());
        }
    }
}
