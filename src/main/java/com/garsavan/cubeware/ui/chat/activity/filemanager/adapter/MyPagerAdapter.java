/*
 * Backs a FragmentPagerAdapter with a list of FileActivity.TabInfo entries, one page per entry in
 * list order, taking each page's title and fragment from its entry.
 */
package com.garsavan.cubeware.ui.chat.activity.filemanager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garsavan.cubeware.ui.chat.activity.filemanager.FileActivity;

import java.util.List;

/**
 * 功能：文件列表Pager
 */

public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<FileActivity.TabInfo> tabList;

    public MyPagerAdapter(FragmentManager fm, List<FileActivity.TabInfo> tabList) {
        super(fm);
        this.tabList = tabList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is already attached for the
        // position, so the prebuilt TabInfo fragment is handed over as is.
        return tabList.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

}
