package com.oblarel.NewCloudApp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.aj;

import java.util.List;

/**
 * One page per fragment in the given list, in list order.
 */
public class HolderChipPagerAdapter extends aj {
    private static final String TAG = "HolderChipAdapter---";
    List<Fragment> fragments;

    public HolderChipPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        // Position indexes the fragment list directly, so it must be below fragments.size().
        return fragments.get(position);
    }

    @Override
    public int a(Object object) {
        return -2;
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
