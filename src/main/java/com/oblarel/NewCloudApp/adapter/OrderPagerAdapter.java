package com.oblarel.NewCloudApp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.af;
import android.support.v4.app.ai;

import java.util.List;

/**
 * 订单控件viewpager adapter
 */
public class OrderPagerAdapter extends ai {
    private List<Fragment> fragments;

    /**
     * The fragment list is held by reference. Indexes outside it throw from List.get.
     */
    public OrderPagerAdapter(af fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;

    }

    @Override
    public Fragment a(int i) {
        return fragments.get(i);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
