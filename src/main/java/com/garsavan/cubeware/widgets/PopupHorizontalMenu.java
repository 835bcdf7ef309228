/*
 * Long-press context menu shown as a row of text items in a PopupWindow. init stores the anchor,
 * items and listener, then installs two listeners on the anchor. The touch listener records the
 * raw screen position of each ACTION_DOWN, and the long-click listener calls show. show rebuilds
 * the row and the optional indicator each time, measures them, and centers the popup horizontally
 * on the recorded point. The popup goes above that point when it fits and below otherwise. An item
 * click reports the anchor, its adapter position and the item, then dismisses the popup.
 */
package com.garsavan.cubeware.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsavan.cubeware.utils.ScreenUtil;

import java.util.List;

/**
 * 长按弹出的横排菜单（如 "更多 | 删除"）：init 把它挂到一个 View 上，长按该 View 时在按下处上方弹出，
 * 点某项回调 onPopupListClick 后关闭
 */
public class PopupHorizontalMenu {

    public interface OnPopupListClickListener {
        /**
         * @param contextView     挂菜单的 View
         * @param contextPosition 该 View 在 RecyclerView 里的位置（不在列表里时为 -1）
         * @param text            点的菜单项文字
         * @param position        点的菜单项序号
         */
        void onPopupListClick(View contextView, int contextPosition, String text, int position);
    }

    /**
     * ARGB color: black with alpha 0xCC, about 80% opacity.
     */
    private static final int BACKGROUND_COLOR = 0xCC000000;

    private Context mContext;
    private View mAnchorView;
    private List<String> mItems;
    private OnPopupListClickListener mListener;
    private View mIndicatorView;
    private PopupWindow mPopupWindow;
    /**
     * Screen coordinates of the last touch-down on the anchor, which show uses as the popup's
     * target point.
     */
    private float mRawX;
    private float mRawY;

    public void init(Context context, View anchorView, List<String> items, OnPopupListClickListener listener) {
        mContext = context;
        mAnchorView = anchorView;
        mItems = items;
        mListener = listener;
        // Returning false leaves the event to the anchor's own handling, so long-click detection
        // still runs. This replaces any touch listener the anchor already had.
        anchorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mRawX = event.getRawX();
                    mRawY = event.getRawY();
                }
                return false;
            }
        });
        // Returning true consumes the long press, so no click follows it.
        anchorView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                show();
                return true;
            }
        });
    }

    /**
     * 菜单下方的小三角
     */
    public void setIndicatorView(View indicatorView) {
        mIndicatorView = indicatorView;
    }

    /**
     * 朝下的三角形，宽高为 dp
     */
    public View getDefaultIndicatorView(final float widthDp, final float heightDp, final int color) {
        final int width = ScreenUtil.dip2px(widthDp);
        final int height = ScreenUtil.dip2px(heightDp);
        // Draws a downward triangle across the view's full width, with a flat top edge and the
        // apex at the bottom center.
        View view = new View(mContext) {
            private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final Path mPath = new Path();

            @Override
            protected void onDraw(Canvas canvas) {
                mPaint.setColor(color);
                mPath.reset();
                mPath.moveTo(0, 0);
                mPath.lineTo(getWidth(), 0);
                mPath.lineTo(getWidth() / 2f, getHeight());
                mPath.close();
                canvas.drawPath(mPath, mPaint);
            }
        };
        // LinearLayout params, because show adds this view to a vertical LinearLayout that centers
        // it under the row.
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return view;
    }

    /**
     * Called at click time, so the position reflects the anchor's current adapter slot even if the
     * row was rebound.
     */
    private int contextPosition() {
        if (mAnchorView.getParent() instanceof RecyclerView) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION, which is -1.
            return ((RecyclerView) mAnchorView.getParent()).getChildAdapterPosition(mAnchorView);
        }
        return -1;
    }

    private void show() {
        // A missing or empty item list shows nothing.
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout menu = new LinearLayout(mContext);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setBackgroundColor(BACKGROUND_COLOR);
        int padH = ScreenUtil.dip2px(16);
        int padV = ScreenUtil.dip2px(10);
        for (int i = 0; i < mItems.size(); i++) {
            final int position = i;
            final String text = mItems.get(i);
            // Adds a 1 px gray divider before every item except the first, so three items get two
            // dividers.
            if (i > 0) {
                View divider = new View(mContext);
                divider.setBackgroundColor(Color.GRAY);
                menu.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView item = new TextView(mContext);
            item.setText(text);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(padH, padV, padH, padV);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // position is the index in mItems, which does not count dividers.
                        mListener.onPopupListClick(mAnchorView, contextPosition(), text, position);
                    }
                    dismiss();
                }
            });
            menu.addView(item);
        }
        root.addView(menu);
        if (mIndicatorView != null) {
            // The same indicator view is reused on every show, and a View can only have one
            // parent, so it is removed from the previous popup's root first.
            if (mIndicatorView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mIndicatorView.getParent()).removeView(mIndicatorView);
            }
            root.addView(mIndicatorView);
        }

        // Focusable true lets the popup take touches and back presses. The transparent background
        // together with setOutsideTouchable makes a tap outside close the popup.
        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // UNSPECIFIED lets the content take its natural size, which must be known before the
        // offset is computed.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centers the menu on the touch x; a touch at 500 px with a menu 300 px wide gives x =
        // 350.
        int x = (int) mRawX - root.getMeasuredWidth() / 2;
        // Places the bottom edge 8 dp above the touch point.
        int y = (int) mRawY - root.getMeasuredHeight() - ScreenUtil.dip2px(8);
        if (y < 0) {
            // If the menu would start above the screen top, it is placed 8 dp below the touch
            // point instead.
            y = (int) mRawY + ScreenUtil.dip2px(8);
        }
        mPopupWindow.showAtLocation(mAnchorView, Gravity.LEFT | Gravity.TOP, Math.max(0, x), y);
    }

    public void dismiss() {
        // Does nothing when no popup was created or it is already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
