/*
 * Wheel picker over mail accounts. Its state is mSelected, the index drawn in the center row, plus
 * mMoveOffset, a drag offset applied to every row while a finger is down. onTouchEvent feeds
 * vertical movement to moveBy, which shifts the selection by one row each time the offset passes
 * half a row. On release the offset snaps to zero, and the listener is told only if the index
 * differs from the one at touch-down. onDraw paints the selected row and up to three rows on each
 * side.
 */
package com.garsavan.zuobiao.mail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择邮箱账号：上下拖动，松手后停在最近的一行，中间那行是选中的账号，选中变化时回调
 */
public class PickerScrollView extends View {
    private static final int VISIBLE_ROWS = 5;

    /**
     * Called once per gesture on release, not during the drag, with the final index and its
     * account.
     */
    public interface onSelectListener {
        void onSelect(int position, MailAccountViewModel model);
    }

    /**
     * Never null, because setData substitutes an empty list. A list that is passed in is kept as
     * is, not copied.
     */
    private List<MailAccountViewModel> mData = new ArrayList<>();
    private int mSelected;
    private onSelectListener mSelectListener;

    /**
     * Height of one row: 40dp in pixels.
     */
    private final float mRowHeight;
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 拖动中偏离选中行的距离，向下拖为正
     */
    private float mMoveOffset;
    /**
     * Y of the previous touch event, so each move adds only the change since then.
     */
    private float mLastY;
    /**
     * Selection at touch-down, compared on release to decide whether to notify.
     */
    private int mDownSelected;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        mRowHeight = 40 * density;
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setTextSize(17 * scaledDensity);
        mSelectedPaint.setColor(ContextCompat.getColor(context, R.color.mailapp_picker_selected_text));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * scaledDensity);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.mailapp_picker_text));
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.mailapp_picker_line));
        mLinePaint.setStrokeWidth(density);
    }

    public void setData(List<MailAccountViewModel> data) {
        mData = data == null ? new ArrayList<MailAccountViewModel>() : data;
        // Keeps the old index if it is still valid, else clamps it; an empty list gives max(0, -1)
        // = 0.
        mSelected = Math.max(0, Math.min(mSelected, mData.size() - 1));
        mMoveOffset = 0;
        invalidate();
    }

    /**
     * 选中第 position 个账号（超出范围时取最近的一个）
     */
    public void setSelected(int position) {
        // Example with 5 accounts: 9 becomes 4 and -2 becomes 0. No listener call is made here.
        mSelected = mData.isEmpty() ? 0 : Math.max(0, Math.min(position, mData.size() - 1));
        mMoveOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows plus vertical padding, e.g. 600px at density 3 with no padding. resolveSize
        // lets an exact or smaller limit from the parent win.
        int height = (int) (mRowHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, dragging is off and the event goes to View's default handling.
        if (mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDownSelected = mSelected;
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - mLastY);
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 停在最近的一行
                mMoveOffset = 0;
                // Resetting the offset is the snap, because moveBy has already chosen the nearest
                // row.
                invalidate();
                if (mSelectListener != null && mSelected != mDownSelected) {
                    mSelectListener.onSelect(mSelected, mData.get(mSelected));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Example with 120px rows, selection 2, dragging down 200px: the offset goes 200 → 80
     * (selection 1) → -40 (selection 0), so the drag rounds to two rows. At the first row, a 100px
     * downward drag leaves the selection and clamps the offset to 60.
     */
    private void moveBy(float dy) {
        mMoveOffset += dy;
        // 向下拖过半行，选中上一个；向上拖过半行，选中下一个
        while (mMoveOffset > mRowHeight / 2 && mSelected > 0) {
            mSelected--;
            mMoveOffset -= mRowHeight;
        }
        while (mMoveOffset < -mRowHeight / 2 && mSelected < mData.size() - 1) {
            mSelected++;
            mMoveOffset += mRowHeight;
        }
        // 到头后最多再拖出半行
        mMoveOffset = Math.max(-mRowHeight / 2, Math.min(mRowHeight / 2, mMoveOffset));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        // Vertical center of the area inside the padding; the selected row is drawn around it,
        // between the two lines.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(0, centerY - mRowHeight / 2, getWidth(), centerY - mRowHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mRowHeight / 2, getWidth(), centerY + mRowHeight / 2, mLinePaint);
        // 5 / 2 + 1 = 3 rows on each side, one more than the two that fit fully, so a row sliding
        // in during a drag is already drawn.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = mSelected - half; i <= mSelected + half; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            // Each row sits a whole number of rows from the center, all shifted by the same drag
            // offset.
            float rowCenter = centerY + (i - mSelected) * mRowHeight + mMoveOffset;
            Paint paint = i == mSelected ? mSelectedPaint : mTextPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Centers the glyphs on rowCenter. Ascent is negative, so with ascent -40 and descent
            // 10 the baseline is rowCenter + 15.
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2;
            // A null account is drawn as an empty string.
            String text = mData.get(i).account == null ? "" : mData.get(i).account;
            canvas.drawText(text, centerX, baseline, paint);
        }
    }
}
