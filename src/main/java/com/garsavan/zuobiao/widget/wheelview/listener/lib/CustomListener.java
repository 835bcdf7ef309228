/*
 * Callback that receives the picker's root view once its layout is loaded.
 */
package com.garsavan.zuobiao.widget.wheelview.listener.lib;

import android.view.View;

/**
 * 自定义选择器布局：布局加载后回调，用来找到确定、取消等按钮
 */
public interface CustomListener {
    void customLayout(View v);
}
