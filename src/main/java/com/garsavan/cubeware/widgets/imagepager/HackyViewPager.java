package com.garsavan.cubeware.widgets.imagepager;

import android.content.Context;
import android.util.AttributeSet;

import com.garsavan.cubeware.ui.chat.activity.imagepicker.widget.ViewPagerFixed;

/**
 * The ViewPager for zoomable pictures: ViewPagerFixed (which survives multi-touch zooming) under
 * the name the image pager screen imports.
 */
public class HackyViewPager extends ViewPagerFixed {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
