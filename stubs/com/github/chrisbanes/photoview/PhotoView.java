// Stand-in for com.github.chrisbanes.photoview.PhotoView (PhotoView 2), which no registry here
// serves: an ImageView that fits its picture to the view and reports a single tap on the photo to
// its OnPhotoTapListener; a plain click and a long press still reach the usual listeners.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class PhotoView extends AppCompatImageView {

    private OnPhotoTapListener mOnPhotoTapListener;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mOnPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        RectF rect = getDisplayRect();
        if (mOnPhotoTapListener != null && rect != null && rect.contains(x, y)) {
            mOnPhotoTapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        }
        performClick();
    }

    /** Where the picture is shown inside this view, or null with no picture. */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        if (rect.width() <= 0 || rect.height() <= 0) {
            rect.set(0, 0, getWidth(), getHeight());
        } else {
            getImageMatrix().mapRect(rect);
        }
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
