/*
 * Maps any key to one color from a fixed list by its hashCode, so equal keys always get the same
 * color; the two shared instances differ only in the list they hold.
 */
package com.garsavan.zuobiao.widget.textdrawable;

import java.util.Arrays;
import java.util.List;

/**
 * 为文字头像选背景色：同一个 key 总是得到同一种颜色
 */
public class ColorGenerator {

    /**
     * Material 调色板
     */
    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
            0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65,
            0xffd4e157, 0xffffd54f, 0xffffb74d, 0xffa1887f, 0xff90a4ae));

    /**
     * 应用的头像调色板（深一些，白字清楚）
     */
    public static final ColorGenerator NEW_COLOR = new ColorGenerator(Arrays.asList(
            0xff7a8fdf, 0xff5c9ded, 0xff4fb7c5, 0xff52b788, 0xffe0a040,
            0xffe07a5f, 0xffc86dd7, 0xff8d7ae0, 0xff6d8a96));

    private final List<Integer> mColors;

    private ColorGenerator(List<Integer> colors) {
        this.mColors = colors;
    }

    public int getColor(Object key) {
        // The remainder is taken before abs, so the index stays in 0..size-1 even for negative
        // hash codes: hashCode -20 with 9 colors gives -20 % 9 = -2, then abs gives 2, the third
        // color. A null key throws NullPointerException.
        return mColors.get(Math.abs(key.hashCode() % mColors.size()));
    }
}
