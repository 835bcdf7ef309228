// Part of the stand-in for the HighLight guide-overlay library (zhy.com.highlight), which no
// registry here serves: cuts a circle around the target out of the mask.
package zhy.com.highlight.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class CircleLightShape implements HighLight.LightShape {

    @Override
    public void shape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF r = viewPosInfo.rectF;
        float radius = Math.max(r.width(), r.height()) / 2;
        new Canvas(bitmap).drawCircle(r.centerX(), r.centerY(), radius, paint);
    }
}
