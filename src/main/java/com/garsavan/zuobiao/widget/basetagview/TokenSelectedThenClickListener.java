/*
 * Generic callback that receives a position and the object at that position.
 */
package com.garsavan.zuobiao.widget.basetagview;

public interface TokenSelectedThenClickListener<T> {
    void onSelectedThenClick(int position, T object);
}
