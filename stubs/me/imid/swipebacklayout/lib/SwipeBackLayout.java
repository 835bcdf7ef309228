// Stand-in for me.imid.swipebacklayout.lib.SwipeBackLayout (SwipeBackLayout library), which no
// registry here serves: a frame that takes over the activity's content; dragging the content from
// the left edge past a third of the width, or scrollToFinishActivity(), slides it out and finishes
// the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    private static final float FINISH_THRESHOLD = 1 / 3f;

    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private final ViewDragHelper mDragHelper;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /** Moves the activity's content into this layout, which takes its place in the window. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    /** Slides the content out to the right, then finishes the activity. */
    public void scrollToFinishActivity() {
        if (mContentView == null || getWidth() == 0) {
            finishActivity();
            return;
        }
        mContentView.animate().translationX(getWidth() - mContentView.getLeft()).setDuration(250)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finishActivity();
                    }
                });
    }

    private void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mEnable && mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (mContentView != null && getWidth() > 0 && mContentView.getLeft() >= getWidth()) {
            finishActivity();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mEnable && child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Only the distance dragged decides the outcome here; xvel and yvel are ignored. The
            // library also settles the content off screen on a rightward fling, and its default
            // threshold is 0.3 of the width rather than a third.
            int left = releasedChild.getLeft() > getWidth() * FINISH_THRESHOLD ? getWidth() : 0;
            mDragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }
    }
}
