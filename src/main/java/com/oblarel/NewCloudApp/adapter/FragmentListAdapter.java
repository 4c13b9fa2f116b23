/*
 * Hands a caller-supplied list of fragments to a ViewPager: getCount is the list size and getItem
 * returns the fragment at the page index, so page order is list order.
 */
package com.oblarel.NewCloudApp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 确认订单界面商品配送方式adapter
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
