/*
 * Generic callback that receives a position and the object at that position.
 */
package com.garsavan.zuobiao.widget.basetagview;

public interface TokenSelectedListener<T> {

    /**
     * 选中tag监听
     */
    void onTokenSelectedListener(int position, T object);
}
