/*
 * A ViewPager whose swipe paging is switched by one flag that is checked on every touch.
 */
package com.garsavan.zuobiao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止左右滑动翻页的 ViewPager
 */
public class CustomViewPager extends ViewPager {
    private boolean mPagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.mPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits when paging is off, so the superclass never sees the event, no drag
        // starts, and the touch reports as not consumed.
        return mPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off the pager never intercepts, so child views keep the gesture.
        // setCurrentItem is unaffected because only the touch paths check the flag.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
