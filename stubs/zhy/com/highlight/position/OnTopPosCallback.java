// Part of the stand-in for the HighLight guide-overlay library (zhy.com.highlight), which no
// registry here serves: puts the tip above the target, its left edge at the target's.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class OnTopPosCallback extends OnBaseCallback {

    public OnTopPosCallback() {
    }

    public OnTopPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.left;
        marginInfo.bottomMargin = bottomMargin + rectF.height();
    }

    @Override
    public void posOffset(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.bottomMargin += offset;
    }
}
