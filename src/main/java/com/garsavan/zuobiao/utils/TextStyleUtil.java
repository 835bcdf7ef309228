/*
 * Highlights a keyword inside a text by wrapping a span around it, either bold or a foreground
 * color. Each method returns the styled builder for display, and both use the same search rule.
 */
package com.garsavan.zuobiao.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * 文字样式工具：把一段文字中的关键字突出显示
 */
public class TextStyleUtil {

    private TextStyleUtil() {
    }

    /**
     * 关键字加粗
     */
    public static SpannableStringBuilder changeTextStyle(String text, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Only the first occurrence is styled, and a null, empty or missing keyword leaves the
        // text plain.
        int start = keyword == null || keyword.isEmpty() ? -1 : text.indexOf(keyword);
        if (start >= 0) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at either edge of the
            // keyword unstyled.
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 关键字染色
     */
    public static SpannableStringBuilder DyeText(String text, String keyword, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = keyword == null || keyword.isEmpty() ? -1 : text.indexOf(keyword);
        if (start >= 0) {
            // color is a packed ARGB color int, not a resource id.
            builder.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
