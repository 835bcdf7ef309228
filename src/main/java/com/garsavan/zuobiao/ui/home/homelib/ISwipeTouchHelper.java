/*
 * Sets out what a card stack's swipe-touch handler must supply: cover-card state, reactions to
 * child changes, card removal and touch handling.
 */
package com.garsavan.zuobiao.ui.home.homelib;

import android.view.MotionEvent;

public interface ISwipeTouchHelper {

    boolean isCoverIdle();

    void onChildAppend();

    void onChildChanged();

    void removeCover(int count);

    boolean onTouchEvent(MotionEvent ev);

    boolean onInterceptTouchEvent(MotionEvent ev);
}
