/*
 * Swipe callbacks: progress ratio and direction while dragging, the swiped item and its direction,
 * and a clear event.
 */
package com.garsavan.zuobiao.ui.home;

import android.support.v7.widget.RecyclerView;

public interface OnSwipeListener<T> {
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);
    void onSwiped(RecyclerView.ViewHolder viewHolder, T t, int direction);
    void onSwipedClear();
}
