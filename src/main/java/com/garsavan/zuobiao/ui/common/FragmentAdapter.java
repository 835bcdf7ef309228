/*
 * Pages a ViewPager over a list of fragments; the position given by the pager indexes the list
 * directly.
 */
package com.garsavan.zuobiao.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以一组 Fragment 为页面的 ViewPager 适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept as passed, not copied.
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is not reached.
        return mFragments == null ? 0 : mFragments.size();
    }
}
