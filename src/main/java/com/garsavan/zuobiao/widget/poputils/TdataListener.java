package com.garsavan.zuobiao.widget.poputils;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * 接口回调
 */

public interface TdataListener {
    /**
     * 初始化数据
     */
    void initPupoData(List<String> pupoLists);

    /**
     * 点击监听
     */
    void onItemClick(AdapterView<?> parent, View view, int position);
}
