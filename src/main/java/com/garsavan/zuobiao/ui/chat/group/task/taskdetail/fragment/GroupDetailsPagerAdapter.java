/*
 * Supplies a view pager with fragments and tab titles from two lists that the caller owns and
 * keeps in step by position. The pager reads getCount and getItem to build its pages and
 * getPageTitle to label the tabs. setPageTitle changes one title in place and calls
 * notifyDataSetChanged so the tabs redraw.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetail.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class GroupDetailsPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;
    private List<String> mTitles;

    public GroupDetailsPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {

        // An empty fragment list yields null and get is never called on it.
        return mFragmentList.size() != 0 ?mFragmentList.get(position):null;
    }


    @Override
    public int getCount() {
        // The page count comes only from the fragment list, so the titles list must be at least as
        // long or getPageTitle reads past its end.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.size() != 0 ? mTitles.get(position) : "";
    }


    /**
     * Positions outside the titles list are ignored and no redraw happens; for example, with three
     * titles, position 3 does nothing. The list is the one given to the constructor, so List.set
     * needs it to be modifiable.
     */
    public void setPageTitle(int position, String title) {
        if (position >= 0 && position < mTitles.size()) {
            mTitles.set(position, title);
            notifyDataSetChanged();
        }
    }


}
