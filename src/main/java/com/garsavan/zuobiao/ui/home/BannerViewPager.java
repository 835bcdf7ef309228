/*
 * A ViewPager that keeps its parent from taking over a touch gesture. While a finger is down or
 * moving on it, it asks its parent not to intercept, and it lifts that request when the gesture is
 * cancelled.
 */
package com.garsavan.zuobiao.ui.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class BannerViewPager extends ViewPager {

    private ViewGroup parent;

    public BannerViewPager(Context context) {
        super(context);
        parent = (ViewGroup) getParent();
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        parent = (ViewGroup) getParent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 构造时尚未添加到父容器，触摸时再获取
        if (getParent() instanceof ViewGroup) {
            parent = (ViewGroup) getParent();
        }
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The parent can be null when the pager has no ViewGroup parent, so each request
                // is guarded.
                if(parent!=null){
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if(parent!=null){
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
