/*
 * Shows a view as its own overlay window through the system WindowManager and lets the user drag
 * it. On release it slides horizontally to the nearer screen edge. The manager and its
 * DragListener share mParams, and every move or snap writes x/y into it and pushes it with
 * updateViewLayout. Only one view is managed at a time, since adding a view first removes the
 * previous one. A snap also runs once the view has been laid out, because it needs the view's
 * width.
 */
package com.garsavan.cubeware.widgets.floatingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.garsavan.cubeware.utils.ScreenUtil;

/**
 * 悬浮窗（最小化的通话窗口）：加到 WindowManager 上，可拖动，松手后贴到最近的左右边缘；不动的点击交给 View 自己
 */
public class FloatingViewManager {

    /**
     * 悬浮窗的初始位置（像素，左上为原点）和贴边时超出屏幕的距离
     */
    public static class Configs {
        public int floatingViewX;
        public int floatingViewY;
        public int overMargin;
    }

    private final WindowManager mWindowManager;
    private View mFloatingView;
    private WindowManager.LayoutParams mParams;
    /**
     * Distance in pixels kept between the snapped view and the screen edge; a negative value would
     * place it partly off screen.
     */
    private int mOverMargin;

    public FloatingViewManager(Context context) {
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void addFloatingView(View view, Configs configs) {
        // Removes any earlier view before mParams is replaced, since the old view used the old
        // params.
        removeFloatingView();
        mFloatingView = view;
        mOverMargin = configs.overMargin;
        mParams = new WindowManager.LayoutParams();
        // Android O and later use TYPE_APPLICATION_OVERLAY for app overlays; earlier versions use
        // TYPE_PHONE.
        mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.TRANSLUCENT;
        // NOT_FOCUSABLE keeps key input and focus with the windows behind. LAYOUT_NO_LIMITS allows
        // x values that reach past the screen edge.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Top-left gravity makes x/y plain offsets from the screen's top-left corner, which the
        // drag and snap math assume.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.x = configs.floatingViewX;
        mParams.y = configs.floatingViewY;
        view.setOnTouchListener(new DragListener(ViewConfiguration.get(view.getContext()).getScaledTouchSlop()));
        mWindowManager.addView(view, mParams);
        // Posted so the view has been measured and getWidth() is real when snapToEdge runs.
        view.post(new Runnable() {
            @Override
            public void run() {
                snapToEdge();
            }
        });
    }

    public void removeFloatingView() {
        if (mFloatingView != null) {
            try {
                mWindowManager.removeView(mFloatingView);
            } catch (IllegalArgumentException ignored) {
            }
            mFloatingView = null;
        }
    }

    private void snapToEdge() {
        if (mFloatingView == null) {
            return;
        }
        int screenWidth = ScreenUtil.getDisplayWidth();
        int width = mFloatingView.getWidth();
        // The view's center is compared with the screen center. With a screen width of 1080 and a
        // view width of 200, x=300 gives a center of 400, which snaps left to x=overMargin; x=500
        // gives 600, which snaps to x=1080-200-overMargin. y is left as is.
        if (mParams.x + width / 2 < screenWidth / 2) {
            mParams.x = mOverMargin;
        } else {
            mParams.x = screenWidth - width - mOverMargin;
        }
        mWindowManager.updateViewLayout(mFloatingView, mParams);
    }

    private class DragListener implements View.OnTouchListener {
        private final int mTouchSlop;
        private float mDownRawX;
        private float mDownRawY;
        private int mDownX;
        private int mDownY;
        private boolean mDragging;

        DragListener(int touchSlop) {
            mTouchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the view moves with its window, so
                    // view-relative coordinates would shift during the drag.
                    mDownRawX = event.getRawX();
                    mDownRawY = event.getRawY();
                    mDownX = mParams.x;
                    mDownY = mParams.y;
                    mDragging = false;
                    // Returning false lets the view's own touch handling see the press, so a tap
                    // can still become a click.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownRawX;
                    float dy = event.getRawY() - mDownRawY;
                    // Moves within the touch slop leave the view's own handling in charge; after
                    // that the gesture is a drag for good.
                    if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        // The window is placed at its position at touch-down plus the finger's
                        // total travel, not moved by per-event steps.
                        mParams.x = mDownX + (int) dx;
                        mParams.y = mDownY + (int) dy;
                        mWindowManager.updateViewLayout(v, mParams);
                    }
                    return mDragging;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        snapToEdge();
                        // Consuming the release of a drag keeps the view from treating it as a
                        // click.
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }
    }
}
