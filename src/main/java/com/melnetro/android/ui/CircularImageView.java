/*
 * Image view variant whose mask bitmap is a black, anti-aliased oval filling the view inside its
 * padding. Everything else comes from the base class, and init also calls
 * disableHardwareAcceleration.
 */
package com.melnetro.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形图片效果
 */
public class CircularImageView extends RoundedImageBase {
    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        disableHardwareAcceleration();
    }

    @Override
    public Bitmap createCircleBitmap() {
        Bitmap rounder;
        int w = getWidth();
        int h = getHeight();
        try {
            // The bitmap matches the view's current size. Width and height must be positive, so
            // this has to run after layout; zero sizes make createBitmap throw an
            // IllegalArgumentException, which is not caught here.
            rounder = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rounder);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);

            int paddingL = getPaddingLeft();
            int paddingT = getPaddingTop();
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            // Example: a 100 by 100 view with padding of 10 on each side gives a circle from
            // (10,10) to (90,90). An inner area that is not square gives an ellipse.
            canvas.drawOval(new RectF(paddingL, paddingT, right, bottom), paint);
        } catch (OutOfMemoryError e) {
            // When memory runs out, null is returned, so callers have to handle a missing mask.
            rounder = null;
        }
        return rounder;
    }
}
