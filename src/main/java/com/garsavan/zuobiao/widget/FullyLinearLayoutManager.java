/*
 * Measures the list to the total size of all its items rather than the visible part. For each
 * adapter position it takes a view from the recycler, measures it, and adds its size along the
 * orientation while keeping the maximum across it. It then returns the view to the recycler. Any
 * EXACTLY spec from the parent still overrides the computed size.
 */
package com.garsavan.zuobiao.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把所有条目都量出来的 LinearLayoutManager，用于嵌在 ScrollView 中的 RecyclerView
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view;
            try {
                view = recycler.getViewForPosition(i);
            } catch (IndexOutOfBoundsException e) {
                // Stops when the recycler cannot supply a view for the position, keeping whatever
                // was summed so far.
                break;
            }
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Width follows the parent's spec minus horizontal padding, so MATCH_PARENT items fill
            // the list width.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            // Height is measured against an UNSPECIFIED parent, so each item reports its natural
            // height even when the list itself is bounded.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            int childWidth = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            int childHeight = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
            // Hands the view back so the later layout pass can reuse it instead of creating
            // another.
            recycler.recycleView(view);
            // Example, vertical: items 40, 60 and 50 px tall with no margins give a height of 150
            // and the width of the widest item.
            if (getOrientation() == VERTICAL) {
                height += childHeight;
                width = Math.max(width, childWidth);
            } else {
                width += childWidth;
                height = Math.max(height, childHeight);
            }
        }
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }
}
