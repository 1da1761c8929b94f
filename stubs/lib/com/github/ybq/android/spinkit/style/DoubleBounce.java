// Stand-in for SpinKit's DoubleBounce (not served by a registry): a Drawable of two overlapping circles, a pale large
// one and a solid smaller one, for ProgressBar.setIndeterminateDrawable.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DoubleBounce extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;

    /**
     * A still picture in one fixed colour: unlike SpinKit's DoubleBounce, nothing animates and
     * setColor is absent.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        paint.setColor(0x3F51B5);
        paint.setAlpha(alpha * 2 / 5);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint);
        paint.setAlpha(alpha);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * 0.6f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
