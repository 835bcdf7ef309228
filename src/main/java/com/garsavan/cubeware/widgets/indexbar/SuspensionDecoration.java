/*
 * Adds group headers to a RecyclerView as an ItemDecoration. Items whose suspension tag differs
 * from the previous item's get a title-height top offset, and onDraw paints the tag in that space.
 * onDrawOver paints a sticky copy of the first visible item's tag at the top of the list. When the
 * next group's item reaches it, the sticky title is pushed upward. Layout positions are used
 * directly as indexes into mDatas, so the list must line up one-to-one with the adapter's items.
 */
package com.garsavan.cubeware.widgets.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.widgets.indexbar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * 列表的分组标题：每组第一项上方画分组字母，列表顶部悬停当前组的标题（被下一组顶上去）
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read on every layout and draw, so it must match the adapter's order. After setmDatas, the
     * list needs a redraw or relayout to show the new titles.
     */
    private List<? extends BaseIndexPinyinBean> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private final int mTitleHeight;
    private final int mTitleBgColor;
    private final int mTitleFontColor;
    private int mMarginLeft;

    public SuspensionDecoration(Context context, List<? extends BaseIndexPinyinBean> datas) {
        mDatas = datas;
        // Title strip height in pixels, used for the item offset, the drawing and the tap test
        // alike.
        mTitleHeight = ScreenUtil.dip2px(28);
        mTitleBgColor = ContextCompat.getColor(context, R.color.index_title_background);
        mTitleFontColor = ContextCompat.getColor(context, R.color.secondary_text);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        mMarginLeft = ScreenUtil.dip2px(16);
    }

    public SuspensionDecoration setmDatas(List<? extends BaseIndexPinyinBean> datas) {
        mDatas = datas;
        return this;
    }

    /**
     * 标题文字的左边距（dp）
     */
    public SuspensionDecoration setMarginLeft(int marginLeftDp) {
        mMarginLeft = ScreenUtil.dip2px(marginLeftDp);
        return this;
    }

    private String tagAt(int dataPosition) {
        // Out-of-range positions, such as -1 for no visible item, or missing data give null, which
        // means no title.
        if (mDatas == null || dataPosition < 0 || dataPosition >= mDatas.size()) {
            return null;
        }
        return mDatas.get(dataPosition).getSuspensionTag();
    }

    /**
     * 该位置是一组的第一项（需要标题）
     */
    private boolean isGroupFirst(int dataPosition) {
        String tag = tagAt(dataPosition);
        if (tag == null) {
            return false;
        }
        // For tags A, A, B, positions 0 and 2 start a group and get a title; position 1 does not.
        return dataPosition == 0 || !tag.equals(tagAt(dataPosition - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (isGroupFirst(position)) {
            // The top offset pushes the item down, leaving the blank strip that onDraw fills with
            // the title.
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            // Every other item gets a zero offset.
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (isGroupFirst(position)) {
                // The title sits just above the item and its top margin, inside the offset area.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, right, bottom - mTitleHeight, bottom, tagAt(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // findFirstVisibleItemPosition needs a LinearLayoutManager. With no children there is
        // nothing to pin.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager) || parent.getChildCount() == 0) {
            return;
        }
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        String tag = tagAt(first);
        if (tag == null) {
            return;
        }
        // The holder can be missing for the position, in which case the title is drawn without
        // being pushed.
        View child = parent.findViewHolderForLayoutPosition(first) == null ? null
                : parent.findViewHolderForLayoutPosition(first).itemView;
        int top = parent.getPaddingTop();
        boolean pushed = false;
        String next = tagAt(first + 1);
        // The title is pushed only when the next item starts a new group and the first item's
        // bottom has moved above the title height. With a title height of 84px, top -50 and height
        // 100, the bottom is 50, so the canvas shifts up by 34.
        if (child != null && next != null && !tag.equals(next) && child.getHeight() + child.getTop() < mTitleHeight) {
            c.save();
            pushed = true;
            c.translate(0, child.getHeight() + child.getTop() - mTitleHeight);
        }
        // Drawn at the list's top padding, over the items, because this is onDrawOver.
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, top + mTitleHeight, tag);
        if (pushed) {
            // Restoring undoes the shift, so later drawing on this canvas is not offset.
            c.restore();
        }
    }

    private void drawTitle(Canvas c, int left, int right, int top, int bottom, String tag) {
        mPaint.setColor(mTitleBgColor);
        c.drawRect(left, top, right, bottom, mPaint);
        mPaint.setColor(mTitleFontColor);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        // The text bottom sits half the spare height above the strip's bottom, which centers the
        // text bounds vertically in the strip.
        c.drawText(tag, left + mMarginLeft, bottom - (mTitleHeight - mBounds.height()) / 2f, mPaint);
    }

    /**
     * 点在悬停标题上时为 true：被点的项是第一个可见项且它的上沿还在悬停标题下面
     */
    public boolean isInterceptEvent(RecyclerView parent, View view, int position) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // A tap counts only on the first visible item, and only while its top, relative to the
        // list, lies above the title strip's bottom.
        return position == first && view.getTop() < mTitleHeight;
    }
}
