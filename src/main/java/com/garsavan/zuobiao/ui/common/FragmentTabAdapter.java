/*
 * Feeds a pager from a list of TabItem objects: the page count is the list size and each page is
 * the fragment its TabItem returns, so the list order sets the page order.
 */
package com.garsavan.zuobiao.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garsavan.cubeware.widgets.tabview.TabItem;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<TabItem> mTabList;

    public FragmentTabAdapter(List<TabItem> tabList, FragmentManager fm) {
        super(fm);
        mTabList = tabList;
    }

    @Override
    public int getCount() {
        return mTabList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mTabList.get(position).getFragment();
    }
}
