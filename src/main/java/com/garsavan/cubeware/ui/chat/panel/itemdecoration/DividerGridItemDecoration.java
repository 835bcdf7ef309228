/*
 * Draws one divider drawable under and to the right of RecyclerView items and reserves room for
 * it. getItemOffsets and onDraw both compute the last row and last column from the adapter
 * position and the span count, so edges get no divider. The column is taken from the position
 * alone, which matches the layout only when each item takes exactly one span.
 */
package com.garsavan.cubeware.ui.chat.panel.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.garsavan.cubeware.R;

/**
 * 列表和网格的分割线：每项的下方和右方画一条，最后一行不画下方、最后一列不画右方
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.divider_recent_session);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // Any other layout manager counts as one column, so only bottom dividers are drawn.
        return 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int spanCount = getSpanCount(parent);
            int position = parent.getChildAdapterPosition(child);
            int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            // Start position of the last row. E.g. 10 items in 4 columns: 10 % 4 = 2, start 8, so
            // items 8 and 9 get no bottom divider; 8 items: remainder 0, start 8 - 4 = 4.
            int lastRowStart = itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
            // Position 3 with 4 columns gives (3 + 1) % 4 = 0, the last column; with one column
            // every item counts as last.
            boolean lastColumn = (position + 1) % spanCount == 0;
            // 下方
            int left = child.getLeft() - params.leftMargin;
            // Bottom divider reaches one divider width further right when a right divider follows,
            // filling the corner where the two meet.
            int right = child.getRight() + params.rightMargin + (lastColumn ? 0 : mDivider.getIntrinsicWidth());
            int top = child.getBottom() + params.bottomMargin;
            if (position < lastRowStart) {
                mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
                mDivider.draw(c);
            }
            // 右方（只有多列时）
            if (spanCount > 1 && !lastColumn) {
                int vTop = child.getTop() - params.topMargin;
                int vBottom = child.getBottom() + params.bottomMargin;
                int vLeft = child.getRight() + params.rightMargin;
                mDivider.setBounds(vLeft, vTop, vLeft + mDivider.getIntrinsicWidth(), vBottom);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // A position below zero means no adapter position is known, so the offsets are left
        // untouched.
        if (position < 0) {
            return;
        }
        int lastRowStart = itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        boolean lastRow = position >= lastRowStart;
        boolean lastColumn = (position + 1) % spanCount == 0;
        // Right inset is the divider width only with several columns and not in the last column;
        // bottom inset is the divider height except on the last row.
        outRect.set(0, 0, lastColumn ? 0 : (spanCount > 1 ? mDivider.getIntrinsicWidth() : 0),
                lastRow ? 0 : mDivider.getIntrinsicHeight());
    }
}
