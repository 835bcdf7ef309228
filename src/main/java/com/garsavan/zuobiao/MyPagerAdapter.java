/*
 * Pages a fixed list of views, using each view itself as its page key. A page is added to the
 * container when ViewPager asks for it and removed when it is destroyed.
 */
package com.garsavan.zuobiao;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组 View 为页面的 ViewPager 适配器
 */
public class MyPagerAdapter extends PagerAdapter {
    private final List<View> mViews;

    public MyPagerAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // The view must not have a parent here; destroyItem removes it so that it can be added
        // again later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
