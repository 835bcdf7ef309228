/*
 * Pager adapter over a fixed list of pages, titled recent, friends and groups by position. Instead
 * of detaching pages that leave the pager's range, destroyItem only hides them and does not call
 * the base method. instantiateItem shows a page again when it returns, so each fragment and its
 * view stay in the fragment manager.
 */
package com.garsavan.cubeware.common.selectcontacts;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.garsavan.cubeware.R;

import java.util.List;

public class SelectContactsPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;

    private List<Fragment> mFragments;

    private FragmentManager fragmentManager;

    public SelectContactsPagerAdapter(List<Fragment> fragments, FragmentManager fm, Context context) {
        super(fm);
        this.mFragments = fragments;
        this.mContext = context;
        this.fragmentManager = fm;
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
        String title;
        // Positions past 2 fall back to the recent title.
        switch (position){
            case 0:
                title = mContext.getString(R.string.recent);
                break;
            case 1:
                title = mContext.getString(R.string.friend);
                break;
            case 2:
                title = mContext.getString(R.string.groups);
                break;
            default:
                title = mContext.getString(R.string.recent);
        }
        return title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base method adds or finds the fragment. The extra show undoes any hide from an
        // earlier destroyItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentManager.beginTransaction().show(fragment).commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Taken from the list by position; this is the same instance getItem returned, so it
        // matches the object passed in.
        Fragment fragment = mFragments.get(position);
        fragmentManager.beginTransaction().hide(fragment).commit();
    }
}
