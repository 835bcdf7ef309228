/*
 * Implements all three TextWatcher callbacks as no-ops, so subclasses override only the ones they
 * need.
 */
package com.garsavan.zuobiao.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher 的空实现，只需覆盖要用的方法
 */
public class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
