/*
 * Lets an anonymous subclass implement a single TextWatcher callback, such as afterTextChanged,
 * while the other two keep these empty bodies.
 */
package com.garsavan.cubeware.ui.chat.panel.input;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher 的空实现，只覆写用到的方法
 */
public abstract class CubeTextWatcher implements TextWatcher {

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
