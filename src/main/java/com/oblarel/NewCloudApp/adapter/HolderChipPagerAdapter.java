/*
 * Pages through the fragments in the list given at construction, using FragmentStatePagerAdapter
 * so that pages off screen have their state saved and their fragment released.
 */
package com.oblarel.NewCloudApp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class HolderChipPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "HolderChipAdapter---";
    List<Fragment> fragments;

    public HolderChipPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance stored in the list rather than creating a new one.
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE. On notifyDataSetChanged, every page is dropped and
        // rebuilt from the current list.
        return -2;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
