/*
 * Feeds a ViewPager from a fixed list of fragments and titles each page by position from the
 * task_all, task_me_publish and task_me_join strings.
 */
package com.garsavan.zuobiao.ui.chat.group.task.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garsavan.zuobiao.R;

import java.util.List;

public class GroupTaskMainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Page order is taken from this list, so its order must match the titles chosen in
     * getPageTitle.
     */
    private List<Fragment> mFragments;
    private Context mContext;

    public GroupTaskMainPagerAdapter(List<Fragment> fragments, FragmentManager fm, Context mContext) {
        super(fm);
        this.mFragments = fragments;
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the list size, not the three titled positions.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = mContext.getString(R.string.task_all);
                break;
            case 1:
                title = mContext.getString(R.string.task_me_publish);
                break;
            case 2:
                title = mContext.getString(R.string.task_me_join);
                break;
            // Any position past 2 falls back to the task_all title.
            default:
                title = mContext.getString(R.string.task_all);
                break;
        }
        return title;
    }

}
