/*
 * Rebuilds incoming text, keeping only characters that appear in mPermit. It returns null, which
 * keeps the input untouched, whenever nothing was removed.
 */
package com.garsavan.zuobiao.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只允许输入给定的字符，其余字符被去掉
 */
public class MyInputFilter implements InputFilter {
    private final String mPermit;

    /**
     * @param permit 允许输入的字符
     */
    public MyInputFilter(String permit) {
        this.mPermit = permit;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A plain StringBuilder, so any spans on the source are lost whenever a character is
        // removed.
        StringBuilder builder = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Example: permit "0123456789" and source "12a3" give "123". With an empty permit
            // every character is dropped, and an empty source returns null.
            if (mPermit.indexOf(c) >= 0) {
                builder.append(c);
            } else {
                changed = true;
            }
        }
        // null 表示原样接受
        return changed ? builder.toString() : null;
    }
}
