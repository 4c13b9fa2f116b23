package com.oblarel.NewCloudApp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.af;
import android.support.v4.app.ai;

import java.util.List;

/**
 * 确认订单界面商品配送方式adapter
 */
public class FragmentListAdapter extends ai {
    List<Fragment> fragments;

    /**
     * Keeps the caller's fragment list itself, so later edits to it are seen by this adapter.
     */
    public FragmentListAdapter(af fm, List<Fragment> fragments) {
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
