package com.melnetro.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn through a mask: the picture shows only where the subclass's mask bitmap is
 * opaque. The mask is made again when the size changes.
 */
public abstract class RoundedImageBase extends ImageView {

    private Paint maskPaint;
    private Bitmap maskBitmap;

    public RoundedImageBase(Context context) {
        super(context);
        init();
    }

    public RoundedImageBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * The mask, as large as the view; null draws the picture unmasked.
     */
    public abstract Bitmap createCircleBitmap();

    /**
     * Masking with a xfermode needs a software layer.
     */
    protected void disableHardwareAcceleration() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maskBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (maskBitmap == null) {
            maskBitmap = createCircleBitmap();
        }
        if (maskBitmap == null) {
            super.onDraw(canvas);
            return;
        }
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(saveCount);
    }
}
