/*
 * Supplies a fixed list of fragments to a pager, one page per list entry in list order. Page
 * titles come from string resources by position.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garsavan.zuobiao.R;

import java.util.List;

public class QueryMessageFilePagerAdapter extends FragmentPagerAdapter {
    private Context mContext;

    private List<Fragment> mFragments;

    public QueryMessageFilePagerAdapter(List<Fragment> fragments, FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        mFragments = fragments;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String str = "";
        // Titles are fixed by index, whatever fragments were passed in. Index 0 is image_video, 1
        // is document and 2 is other. Any other index falls back to image_video.
        switch (position) {
            case 0:
                str = mContext.getString(R.string.image_video);
                break;
            case 1:
                str = mContext.getString(R.string.document);
                break;
            case 2:
                str = mContext.getString(R.string.other);
                break;
            default:
                str = mContext.getString(R.string.image_video);
                break;
        }
        return str;
    }
}
