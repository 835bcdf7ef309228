/*
 * Keeps the second of exactly two children at no less than 60% of the width this layout is given,
 * and narrows the first child when it would leave less. onMeasure stores the total width and that
 * minimum in fields, and onLayout reads them, so layout depends on a measure pass having run
 * first. With any other child count, both methods behave as a plain LinearLayout.
 */
package com.garsavan.cubeware.widgets.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MinWidthLinearLayout extends LinearLayout {

    private int mTotalWidth;
    private int mEditTextMinWidth;

    public MinWidthLinearLayout(Context context) {
        super(context);
    }

    public MinWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinWidthLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mTotalWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, a width of 1000 gives a minimum of 600; if the first child measured 500,
        // only 500 is left, so the first child is forced to 400 and the second to 600.
        mEditTextMinWidth = (int) (mTotalWidth * 0.6);//输入框最小占0.6
        View childTv, childEd;
        if (getChildCount() == 2) {
            childTv = getChildAt(0);
            childEd = getChildAt(1);
            //如果左边 TextView 占用后剩余宽度小于输入框最小宽度，让左边的TextView 不要宽度填满布局，而是一个确定的值
            int textViewWidth = childTv.getMeasuredWidth();
            int editTextWidth = mTotalWidth - textViewWidth;
            if (editTextWidth < mEditTextMinWidth) {
                // A height spec of 0 is UNSPECIFIED with size 0, so only the widths are fixed
                // here.
                childTv.measure(MeasureSpec.makeMeasureSpec(mTotalWidth - mEditTextMinWidth, MeasureSpec.EXACTLY), 0);
                childEd.measure(MeasureSpec.makeMeasureSpec(mEditTextMinWidth, MeasureSpec.EXACTLY), 0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 2) {
            View childTv, childEd;
            childTv = getChildAt(0);
            childEd = getChildAt(1);
            int textViewWidth = childTv.getMeasuredWidth();
            int editTextWidth = mTotalWidth - textViewWidth;
            // Repeats the measurement check, this time using the children's current measured
            // widths.
            if (editTextWidth < mEditTextMinWidth) {
                childTv.layout(0, 0, mTotalWidth - mEditTextMinWidth, b - t);
                // The second child is right-aligned using the laid-out width r - l rather than the
                // stored measured width.
                childEd.layout(r - l - mEditTextMinWidth, 0, r - l, b - t);
            } else {
                super.onLayout(changed, l, t, r, b);
            }
        } else {
            super.onLayout(changed, l, t, r, b);
        }

    }

}
