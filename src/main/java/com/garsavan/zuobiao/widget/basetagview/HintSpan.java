/*
 * TextAppearanceSpan subclass that forwards every argument unchanged, giving hint styling a
 * distinct class that span lookups can filter by.
 */
package com.garsavan.zuobiao.widget.basetagview;

import android.content.res.ColorStateList;
import android.text.style.TextAppearanceSpan;

public class HintSpan extends TextAppearanceSpan {
    public HintSpan(String family, int style, int size, ColorStateList color, ColorStateList linkColor) {
        super(family, style, size, color, linkColor);
    }
}
