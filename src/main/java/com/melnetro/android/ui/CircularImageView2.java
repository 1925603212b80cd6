/*
 * Draws the network image clipped to a circle inscribed in the padded content area, and loadImage
 * hands the url and listener to the base class's loader.
 */
package com.melnetro.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.melnetro.android.core.cache.api.LoadListener;
import com.melnetro.android.core.cache.api.NetImageView;

/**
 * A network image (avatar) shown inside a circle.
 */
public class CircularImageView2 extends NetImageView {

    private final Path clipPath = new Path();

    public CircularImageView2(Context context) {
        super(context);
    }

    public CircularImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads the image at url and tells the listener when it is there.
     */
    public void loadImage(String url, LoadListener listener) {
        loadImageWithListener(url, listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        clipPath.reset();
        // Example: a 100 by 60 view with no padding gives centre (50, 30) and radius 30, half the
        // shorter side.
        clipPath.addCircle((left + right) / 2f, (top + bottom) / 2f,
                Math.min(right - left, bottom - top) / 2f, Path.Direction.CW);
        // Saving and restoring the canvas limits the circular clip to the picture drawn by
        // super.onDraw.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
