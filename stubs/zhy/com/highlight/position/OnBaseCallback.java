// Part of the stand-in for the HighLight guide-overlay library (zhy.com.highlight), which no
// registry here serves: the base of the position callbacks. It places the tip on its side of the
// target, then posOffset moves it offset further away (subclasses may adjust the margins first).
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class OnBaseCallback implements HighLight.OnPosCallback {

    protected float offset;

    public OnBaseCallback() {
    }

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }

    /** Sets the tip's margins for its side of the target. */
    public abstract void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo);

    /** Moves the tip offset further from the target. */
    public abstract void posOffset(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo);

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        getPosition(rightMargin, bottomMargin, rectF, marginInfo);
        posOffset(rightMargin, bottomMargin, rectF, marginInfo);
    }
}
