/*
 * A builder-style floating tip. Each setter either stores its setting in a field or applies it
 * straight to the dialog or container, and returns this for chaining. All content sits in
 * mContainer, which is the dialog's content view. show() reads the stored settings to place the
 * window relative to the attached view, using the container's measured size. It then shows the
 * dialog and starts the fade-in.
 */
package com.garsavan.zuobiao.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 贴在某个 View 旁边的提示框：布局加背景色，淡入淡出，点外面关闭
 */
public class EasyDialog {
    /**
     * 显示在所贴 View 的上方
     */
    public static final int GRAVITY_TOP = 0;
    /**
     * 显示在所贴 View 的下方
     */
    public static final int GRAVITY_BOTTOM = 1;

    private final Activity mActivity;
    private final Dialog mDialog;
    private final FrameLayout mContainer;
    private View mContentView;
    private View mAttachedView;
    /**
     * Default placement is below the attached view.
     */
    private int mGravity = GRAVITY_BOTTOM;
    private boolean mMatchParent = true;
    private int mMarginLeft;
    private int mMarginRight;
    private long mShowDuration;
    /**
     * Fade-in alpha start and end. Both default to 1, so without setAnimationAlphaShow nothing
     * visible changes, and a zero duration skips the animation entirely.
     */
    private float mShowFrom = 1f;
    private float mShowTo = 1f;
    private long mDismissDuration;
    private float mDismissFrom = 1f;
    private float mDismissTo = 1f;

    public EasyDialog(Activity activity) {
        mActivity = activity;
        // The one FrameLayout holding all content, so the background color and alpha applied to it
        // cover the whole tip.
        mContainer = new FrameLayout(activity);
        mDialog = new Dialog(activity);
        // The title feature must be requested before setContentView. The transparent window
        // background then leaves only the container's own color visible.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mContainer);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 提示框的布局和文字（放进布局中的第一个 TextView）
     */
    public EasyDialog setLayoutResourceId(int layoutId, String text) {
        // Inflated against mContainer so the root's layout params are read, but added by hand
        // after removeAllViews so a second call replaces the earlier content.
        mContentView = LayoutInflater.from(mActivity).inflate(layoutId, mContainer, false);
        TextView textView = findTextView(mContentView);
        if (textView != null) {
            textView.setText(text);
        }
        mContainer.removeAllViews();
        mContainer.addView(mContentView);
        return this;
    }

    /**
     * Depth-first search with children in order, where the first TextView reached wins. Button
     * extends TextView, so a button placed ahead of the label would receive the text.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public EasyDialog setBackgroundColor(int color) {
        mContainer.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View attachedView) {
        mAttachedView = attachedView;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public EasyDialog setAnimationAlphaShow(long duration, float from, float to) {
        mShowDuration = duration;
        mShowFrom = from;
        mShowTo = to;
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(long duration, float from, float to) {
        mDismissDuration = duration;
        mDismissFrom = from;
        mDismissTo = to;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        mDialog.setCanceledOnTouchOutside(dismiss);
        // Also sets cancelable, so the back key follows the same choice as outside touches.
        mDialog.setCancelable(dismiss);
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        mMatchParent = matchParent;
        return this;
    }

    /**
     * 左右边距（dp）
     */
    public EasyDialog setMarginLeftAndRight(int left, int right) {
        float density = mActivity.getResources().getDisplayMetrics().density;
        // Converts dp to px and truncates: 10 dp at density 2.75 gives 27 px.
        mMarginLeft = (int) (left * density);
        mMarginRight = (int) (right * density);
        return this;
    }

    /**
     * 提示框外面的颜色
     */
    public EasyDialog setOutsideColor(int color) {
        Window window = mDialog.getWindow();
        if (window != null) {
            // Drops the system dim and paints the decor view, so the area around the tip shows
            // this color instead.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.getDecorView().setBackgroundColor(color);
        }
        return this;
    }

    public EasyDialog show() {
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // TOP|START makes x and y offsets from the top-left corner. Without an attached view
            // they are left as they were.
            params.gravity = Gravity.TOP | Gravity.START;
            params.width = mMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (mAttachedView != null) {
                int[] location = new int[2];
                mAttachedView.getLocationOnScreen(location);
                // Measuring with UNSPECIFIED gives the container's natural size, which is used for
                // centring and clamping.
                mContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // Centres the tip on the view, then clamps it between the left margin and
                // screenWidth minus the right margin minus the tip width. Example: screen 1080,
                // view at x 1000 and 60 wide, tip 300 wide, no margins. The centred x is 1030 -
                // 150 = 880, but the upper bound is 780, so x becomes 780.
                params.x = Math.max(mMarginLeft, location[0] + mAttachedView.getWidth() / 2 - mContainer.getMeasuredWidth() / 2);
                int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
                params.x = Math.min(params.x, Math.max(mMarginLeft, screenWidth - mMarginRight - mContainer.getMeasuredWidth()));
                // GRAVITY_TOP puts the tip's bottom edge at the view's top. Any other value puts
                // the tip directly under the view.
                params.y = mGravity == GRAVITY_TOP
                        ? location[1] - mContainer.getMeasuredHeight()
                        : location[1] + mAttachedView.getHeight();
            }
            window.setAttributes(params);
        }
        mDialog.show();
        // Started after show() so the container is already attached when the animation runs.
        if (mShowDuration > 0) {
            ObjectAnimator.ofFloat(mContainer, "alpha", mShowFrom, mShowTo).setDuration(mShowDuration).start();
        }
        return this;
    }
}
