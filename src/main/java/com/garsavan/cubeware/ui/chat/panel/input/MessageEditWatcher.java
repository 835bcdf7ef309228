package com.garsavan.cubeware.ui.chat.panel.input;

import android.text.Editable;

/**
 * 输入框内容变化的监听（InputPanel.addWatcher 注册）：afterTextChanged 带上这次变化的位置，
 * start 为变化的开始，before 为被替换的字数，count 为新输入的字数
 */
public abstract class MessageEditWatcher {

    /**
     * 第一次内容变化（进入界面时填入草稿）前为 true
     */
    protected boolean isFirst = true;

    public abstract void afterTextChanged(Editable s, int start, int before, int count);
}
