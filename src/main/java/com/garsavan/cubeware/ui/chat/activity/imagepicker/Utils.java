/*
 * Static helpers for picker layout: one reads the platform status bar height, the other splits the
 * screen width into equal grid cell widths.
 */
package com.garsavan.cubeware.ui.chat.activity.imagepicker;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 图片选择器的工具方法
 */
public class Utils {

    /**
     * 状态栏高度（像素），取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, and the next line turns
        // that into a height of 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 按屏宽和期望列宽算出网格每格的宽度
     */
    public static int getImageItemWidth(Context context, int columns) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Gaps of 2dp between columns. For example, a 1080 px screen at density 3 with 4 columns
        // gives space 6 and (1080 - 18) / 4 = 265 after integer division. columns must be
        // positive.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
        return (dm.widthPixels - space * (columns - 1)) / columns;
    }
}
