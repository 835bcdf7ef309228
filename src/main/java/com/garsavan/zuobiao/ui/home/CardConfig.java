/*
 * Constants for a stacked, swipeable card view: swipe direction flags, how many cards are shown,
 * and the offset, scale and rotation per layer.
 */
package com.garsavan.zuobiao.ui.home;

public final class CardConfig {
    public static final int SWIPED_LEFT = 1;
    /**
     * SWIPED_LEFT equals SWIPING_NONE (1) and SWIPED_RIGHT equals SWIPING_LEFT (4), so values from
     * the two sets must not be compared with each other.
     */
    public static final int SWIPED_RIGHT = 4;
    public static final int DEFAULT_SHOW_ITEM = 3;
    public static final int SWIPING_LEFT = 1 << 2;
    public static final int SWIPING_RIGHT = 1 << 3;
    public static final int SWIPING_NONE = 1 << 0;

    public static final int DEFAULT_TRANSLATE_Y = 14;//每一层叠加时Y轴偏移
    public static final float DEFAULT_SCALE = 0.1f;//每一层叠加时缩放的大小
    public static final float DEFAULT_ROTATE_DEGREE = 0;//每一层叠加时旋转角度
}
