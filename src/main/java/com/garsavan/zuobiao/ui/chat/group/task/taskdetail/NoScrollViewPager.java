/*
 * A ViewPager that ignores swipe paging until setScanScroll(true) is called, and whose
 * single-argument setCurrentItem always changes page without animation.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetail;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    /**
     * Starts false, so a new pager ignores swipes.
     */
    private boolean isCanScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed, so it goes back to the parent.
        return isCanScroll ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets child views keep receiving touches while paging is off.
        return isCanScroll ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload is forced to jump; setCurrentItem(item, true) still animates.
        super.setCurrentItem(item, false);
    }
}
