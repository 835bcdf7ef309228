// Stand-in for zhy.com.highlight.HighLight (the HighLight guide-overlay library), which no registry
// here serves. Written from the app's calls: a dimmed overlay over the screen with the highlighted
// views cut out by a shape, and beside each one a tip layout placed by its position callback; in
// next mode the highlights are shown one at a time.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.view.HightLightView;

public class HighLight {

    /** Margins of a tip layout within the overlay, set by the position callback. */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /** Places a tip: told the target's distance to the right and bottom edges and its rect. */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /** Cuts the highlight's shape out of the overlay's mask. */
    public interface LightShape {
        void shape(Bitmap bitmap, ViewPosInfo viewPosInfo);
    }

    /** One highlight: the target's rect in the overlay, the tip layout and where it goes. */
    public static class ViewPosInfo {
        public int layoutId = -1;
        public RectF rectF;
        public MarginInfo marginInfo;
        public View view;
        public OnPosCallback onPosCallback;
        public LightShape lightShape;
    }

    private final Context mContext;
    private View mAnchor;
    private final List<ViewPosInfo> mViewRects = new ArrayList<>();
    private int maskColor = 0xCC000000;
    private boolean mAutoRemove = true;
    private boolean mIntercept = true;
    private boolean isNext = false;
    private HightLightView mHightLightView;

    public HighLight(Context context) {
        mContext = context;
        if (context instanceof Activity) {
            mAnchor = ((Activity) context).findViewById(android.R.id.content);
        }
    }

    public HighLight anchor(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public HighLight maskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    /** With autoRemove a tap on the overlay removes it. */
    public HighLight autoRemove(boolean autoRemove) {
        mAutoRemove = autoRemove;
        return this;
    }

    /** With intercept the overlay takes the touches, else they reach the screen below. */
    public HighLight intercept(boolean intercept) {
        mIntercept = intercept;
        return this;
    }

    /** Shows the highlights one at a time; next() goes on to the following one. */
    public HighLight enableNext() {
        isNext = true;
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        View root = mAnchor != null ? mAnchor : ((Activity) mContext).getWindow().getDecorView();
        return addHighLight(root.findViewById(viewId), decorLayoutId, onPosCallback, lightShape);
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        ViewPosInfo info = new ViewPosInfo();
        info.layoutId = decorLayoutId;
        info.view = view;
        info.onPosCallback = onPosCallback;
        info.lightShape = lightShape;
        mViewRects.add(info);
        return this;
    }

    public boolean isShowing() {
        return mHightLightView != null && mHightLightView.getParent() != null;
    }

    public boolean isNext() {
        return isNext;
    }

    public HighLight show() {
        if (isShowing()) {
            return this;
        }
        final ViewGroup parent = getOverlayParent();
        if (parent == null) {
            return this;
        }
        mHightLightView = new HightLightView(mContext, this, maskColor, mViewRects, isNext);
        if (mIntercept) {
            mHightLightView.setClickable(true);
            mHightLightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAutoRemove) {
                        remove();
                    }
                }
            });
        }
        parent.addView(mHightLightView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /** Goes on to the next highlight; after the last one the overlay goes away. */
    public HighLight next() {
        if (mHightLightView != null && !mHightLightView.showNext()) {
            remove();
        }
        return this;
    }

    public HighLight remove() {
        if (mHightLightView != null && mHightLightView.getParent() != null) {
            ((ViewGroup) mHightLightView.getParent()).removeView(mHightLightView);
        }
        mHightLightView = null;
        return this;
    }

    /** The rects of the targets within parent, and the tips' margins from their callbacks. */
    public void updateInfo(ViewGroup parent) {
        int[] parentLoc = new int[2];
        parent.getLocationInWindow(parentLoc);
        for (ViewPosInfo info : mViewRects) {
            if (info.view == null) {
                continue;
            }
            int[] loc = new int[2];
            info.view.getLocationInWindow(loc);
            float left = loc[0] - parentLoc[0];
            float top = loc[1] - parentLoc[1];
            info.rectF = new RectF(left, top, left + info.view.getWidth(), top + info.view.getHeight());
            info.marginInfo = new MarginInfo();
            if (info.onPosCallback != null) {
                info.onPosCallback.getPos(parent.getWidth() - info.rectF.right,
                        parent.getHeight() - info.rectF.bottom, info.rectF, info.marginInfo);
            }
        }
    }

    /** The screen's root frame, or the anchor itself when it is a frame. */
    private ViewGroup getOverlayParent() {
        if (mAnchor instanceof FrameLayout) {
            return (ViewGroup) mAnchor;
        }
        View root = mAnchor != null ? mAnchor.getRootView()
                : mContext instanceof Activity ? ((Activity) mContext).getWindow().getDecorView() : null;
        return root instanceof ViewGroup ? (ViewGroup) root : null;
    }
}
