// Part of the stand-in for the HighLight guide-overlay library (zhy.com.highlight), which no
// registry here serves: the overlay view that HighLight adds on top of the screen. It draws the
// mask with the highlights cut out and holds their tip layouts.
package zhy.com.highlight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.HighLight;

/**
 * The overlay fills its parent, and each time it has a size, rebuild asks HighLight.updateInfo for
 * fresh rects and paints a mask bitmap in maskColor. Each shown highlight then cuts its shape out
 * of the mask, and its tip is inflated with a gravity taken from which of its margins are set. In
 * next mode only the highlight at mPosition is shown.
 */
public class HightLightView extends FrameLayout {

    private final HighLight mHighLight;
    private final int maskColor;
    private final List<HighLight.ViewPosInfo> mViewRects;
    private final boolean isNext;
    private int mPosition = 0;
    private Bitmap mMaskBitmap;

    public HightLightView(Context context, HighLight highLight, int maskColor,
                          List<HighLight.ViewPosInfo> viewRects, boolean isNext) {
        super(context);
        mHighLight = highLight;
        this.maskColor = maskColor;
        mViewRects = viewRects;
        this.isNext = isNext;
        setWillNotDraw(false);
    }

    /** Shows the following highlight; false when there is none. */
    public boolean showNext() {
        if (!isNext || mPosition + 1 >= mViewRects.size()) {
            return false;
        }
        mPosition++;
        rebuild();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    rebuild();
                }
            });
        }
    }

    private List<HighLight.ViewPosInfo> shown() {
        if (!isNext) {
            return mViewRects;
        }
        List<HighLight.ViewPosInfo> one = new ArrayList<>();
        if (mPosition < mViewRects.size()) {
            one.add(mViewRects.get(mPosition));
        }
        return one;
    }

    private void rebuild() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        mHighLight.updateInfo(this);
        removeAllViews();
        mMaskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mMaskBitmap.eraseColor(maskColor);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (HighLight.ViewPosInfo info : shown()) {
            if (info.rectF == null) {
                continue;
            }
            if (info.lightShape != null) {
                info.lightShape.shape(mMaskBitmap, info);
            }
            if (info.layoutId > 0) {
                View tip = inflater.inflate(info.layoutId, this, false);
                addView(tip, tipParams(tip, info.marginInfo));
            }
        }
        invalidate();
    }

    private static LayoutParams tipParams(View tip, HighLight.MarginInfo m) {
        ViewGroup.LayoutParams lp = tip.getLayoutParams();
        LayoutParams params = new LayoutParams(lp != null ? lp.width : LayoutParams.WRAP_CONTENT,
                lp != null ? lp.height : LayoutParams.WRAP_CONTENT);
        int vertical = m.bottomMargin != 0 && m.topMargin == 0 ? Gravity.BOTTOM : Gravity.TOP;
        int horizontal = m.rightMargin != 0 && m.leftMargin == 0 ? Gravity.RIGHT : Gravity.LEFT;
        params.gravity = vertical | horizontal;
        params.leftMargin = (int) m.leftMargin;
        params.topMargin = (int) m.topMargin;
        params.rightMargin = (int) m.rightMargin;
        params.bottomMargin = (int) m.bottomMargin;
        return params;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMaskBitmap != null) {
            canvas.drawBitmap(mMaskBitmap, 0, 0, null);
        }
        super.onDraw(canvas);
    }
}
