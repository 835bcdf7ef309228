/*
 * Reserves space for dividers in getItemOffsets and paints solid rectangles into that space in
 * onDraw. Both branch on mOrientation, which is fixed at construction, and share isLastColumn so
 * that BOTH_SET leaves no right gap or line after the last cell of a grid row. Lines start just
 * past each child's bottom or right margin, at its current layout position.
 */
package com.garsavan.zuobiao.schedule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纯色分隔线：HORIZONTAL_LIST 画在每项右边，VERTICAL_LIST 画在每项下面，
 * BOTH_SET 每项下面都画，网格中列与列之间也画
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;
    /**
     * LinearLayoutManager uses 0 and 1, so 2 keeps the three modes distinct.
     */
    public static final int BOTH_SET = 2;

    private final int mOrientation;
    private final int mDividerHeight;
    private final Paint mPaint;

    /**
     * @param orientation   HORIZONTAL_LIST / VERTICAL_LIST / BOTH_SET
     * @param dividerHeight 分隔线的粗细（px）
     * @param dividerColor  分隔线的颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        // Any other value fails at once, before any drawing.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST && orientation != BOTH_SET) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
        // In pixels; the same value sets the reserved gap and the rectangle, so each line fills
        // its gap exactly.
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST || mOrientation == BOTH_SET) {
            drawBelow(c, parent);
        }
        if (mOrientation == HORIZONTAL_LIST || mOrientation == BOTH_SET) {
            drawRight(c, parent);
        }
    }

    private void drawBelow(Canvas c, RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // In BOTH_SET the line spans the child plus its side margins; in VERTICAL_LIST it
            // spans the parent's width inside its padding.
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            if (mOrientation == VERTICAL_LIST) {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
            }
            // Starts below the bottom margin, where getItemOffsets reserved the gap.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }

    private void drawRight(Canvas c, RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // isLastColumn returns true for any manager other than a grid, so BOTH_SET on a linear
            // list draws no vertical lines.
            if (mOrientation == BOTH_SET && isLastColumn(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // A horizontal list's lines run the full padded height of the parent, not just the
            // child's.
            if (mOrientation == HORIZONTAL_LIST) {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
            }
            int left = child.getRight() + params.rightMargin;
            c.drawRect(left, top, left + mDividerHeight, bottom, mPaint);
        }
    }

    /**
     * 网格中每行最后一列，线性列表中每一项（只有一列）
     */
    private boolean isLastColumn(RecyclerView parent, int position) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // Example with spanCount 3: positions 2, 5 and 8 are last. NO_POSITION (negative) also
            // counts as last, so such a child gets no right gap or line.
            return position < 0 || (position + 1) % spanCount == 0;
        }
        return true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            // A vertical list reserves space below each item only.
            outRect.set(0, 0, 0, mDividerHeight);
        } else if (mOrientation == HORIZONTAL_LIST) {
            outRect.set(0, 0, mDividerHeight, 0);
        } else {
            // Every cell gets a gap below; a gap on the right is added only when another column
            // follows.
            int right = isLastColumn(parent, parent.getChildAdapterPosition(view)) ? 0 : mDividerHeight;
            outRect.set(0, 0, right, mDividerHeight);
        }
    }
}
