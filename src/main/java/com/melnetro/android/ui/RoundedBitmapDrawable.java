/*
 * Draws a bitmap scaled to the display density and placed by gravity inside the drawable's bounds,
 * either as a plain bitmap or clipped through a BitmapShader to a rounded rectangle or circle. The
 * setters for circular mode and bounds, and the constructor, only mark needsUpdate; draw() then
 * calls updateDestRect(), which recomputes the destination rectangle and the shader matrix once
 * per change. Whether draw uses drawBitmap or drawRoundRect depends only on whether a shader is
 * currently set on the paint.
 */
package com.melnetro.android.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.GravityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.melnetro.android.utils.CommonUtils;

/**
 * 主要是用于绘制圆角图片
 */
public class RoundedBitmapDrawable extends Drawable {
    /**
     * Starts at the default 160 dpi and is replaced by the Resources' density when those are
     * given.
     */
    private int targetDensity = DisplayMetrics.DENSITY_DEFAULT;
    /**
     * FILL stretches the bitmap over the whole bounds; getOpacity reports any other gravity as
     * translucent.
     */
    private int gravity = Gravity.FILL;
    private final BitmapShader shader;
    /**
     * The bitmap's size at targetDensity, or -1 for both without a bitmap; these are also the
     * intrinsic sizes.
     */
    private int scaledWidth;
    private int scaledHeight;
    private boolean circular;
    /**
     * 图片的圆角半径, 通过 {@link #setCornerRadius} 设置。
     */
    private float cornerRadius;

    /**
     * 主要用来描述图片怎么显示。
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Destination in bounds coordinates, set by updateDestRect; destRectF is its float copy, used
     * for the rounded drawing and the shader matrix.
     */
    final Rect destRect = new Rect();
    private final RectF destRectF = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Starts true so the first draw computes the destination; setCircular and onBoundsChange set
     * it again.
     */
    private boolean needsUpdate = true;

    final Bitmap bitmap;


    /**
     * 给定图片资源创建一个图片
     */
    public RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        if (res != null) {
            // getScaledWidth converts from the bitmap's own density: a 100 px bitmap at 160 dpi
            // reports 200 at a target of 320.
            targetDensity = res.getDisplayMetrics().densityDpi;
        }

        this.bitmap = bitmap;
        if (this.bitmap != null) {
            computeScaledSize();
            // The matrix set in updateDestRect maps the bitmap exactly onto the destination; CLAMP
            // only defines pixels outside it.
            shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            shader = null;
            scaledHeight = scaledWidth = -1;
        }
    }

    private void computeScaledSize() {
        scaledWidth = bitmap.getScaledWidth(targetDensity);
        scaledHeight = bitmap.getScaledHeight(targetDensity);
    }

    public void setFilterBitmap(boolean filter) {
        mPaint.setFilterBitmap(filter);
        invalidateSelf();
    }

    public void setDither(boolean dither) {
        mPaint.setDither(dither);
        invalidateSelf();
    }

    /**
     * A helper method that applies the gravity to the specified bounds of an object. The output is returned in the
     * {@code outRect} object.<br>
     * 给指定的边界设置一个引力。
     *
     * @param gravity    the desired placement of the object
     * @param w          the width of the object
     * @param h          the height of the object
     * @param container  the rectangle in which the object is placed
     * @param outRect    the rectangle where to place the resulting position of the object
     */
    void applyGravity(int gravity, int w, int h, Rect container, Rect outRect) {
        // Both calls place a w by h box inside container with left-to-right layout direction (0).
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Gravity.apply(gravity, w, h, container, outRect, 0);
        } else {
            GravityCompat.apply(gravity, w, h, container, outRect, 0);
        }
    }

    void updateDestRect() {
        if (needsUpdate) {
            if (circular) {
                // For a circle, place a square of the smaller scaled side, then inset to a centred
                // square if gravity stretched it. Example: scaled 300x200 with FILL in 400x200
                // bounds gives destRect 400x200, minDrawDimen 200, insets of 100 and 0, a 200x200
                // square and radius 100.
                int minDimen = Math.min(scaledWidth, scaledHeight);
                applyGravity(gravity, minDimen, minDimen, getBounds(), destRect);
                final int minDrawDimen = Math.min(destRect.width(), destRect.height());
                int insetWidth = Math.max(0, (destRect.width() - minDrawDimen) / 2);
                int insetHeight = Math.max(0, (destRect.height() - minDrawDimen) / 2);
                destRect.inset(insetWidth, insetHeight);
                // This radius follows the square actually drawn and replaces the one from
                // computeCornerRadius.
                cornerRadius = minDrawDimen * 0.5f;
            } else {
                applyGravity(gravity, scaledWidth, scaledHeight, getBounds(), destRect);
            }
            destRectF.set(destRect);

            if (shader != null) {
                // Translate then pre-scale maps bitmap pixels onto destRectF: a 100x50 bitmap
                // drawn into a 200x100 rectangle at (10,20) is scaled by 2 and shifted by (10,20).
                shaderMatrix.setTranslate(destRectF.left, destRectF.top);
                shaderMatrix.preScale(destRectF.width() / bitmap.getWidth(), destRectF.height() / bitmap.getHeight());
                shader.setLocalMatrix(shaderMatrix);
                // Setting the shader here means each draw after a recompute takes the
                // drawRoundRect path with whatever cornerRadius holds, 0 included.
                mPaint.setShader(shader);
            }
            needsUpdate = false;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            updateDestRect();
            // With no shader the scaled bitmap is drawn plainly into destRect; otherwise the
            // shader fills a rounded rectangle.
            if (mPaint.getShader() == null) {
                canvas.drawBitmap(bitmap, null, destRect, mPaint);
            } else {
                canvas.drawRoundRect(destRectF, cornerRadius, cornerRadius, mPaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // An unchanged alpha causes no invalidation.
        if (alpha != mPaint.getAlpha()) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public ColorFilter getColorFilter() {
        return mPaint.getColorFilter();
    }

    /**
     * 设置当前图片的圆形属性。
     *
     * @param circular true 表示当前是个圆形图片。
     */
    public void setCircular(boolean circular) {
        // Enabling computes a radius from the scaled size now; updateDestRect later replaces it
        // with one from the drawn square. Disabling goes through setCornerRadius(0), which clears
        // the shader unless the radius is already 0.
        this.circular = circular;
        needsUpdate = true;
        if (circular) {
            computeCornerRadius();
            mPaint.setShader(shader);
            invalidateSelf();
        } else {
            setCornerRadius(0);
        }
    }

    private void computeCornerRadius() {
        // Scaled 300x200 gives 100.
        cornerRadius = Math.min(scaledHeight, scaledWidth) / 2.0f;
    }

    /**
     * 单独设置当前图片的圆角半径， 会自动取消圆形属性。
     *
     * 如果想让图片为圆形，可以将圆角半径设置为 Math.min(scaledHeight, scaledWidth) / 2.0f。
     */
    public void setCornerRadius(float cornerRadius) {
        // An equal radius returns early without clearing circular; a radius above 0.05 draws
        // through the shader, and any smaller one draws the plain bitmap.
        if (!CommonUtils.floatEquals(this.cornerRadius, cornerRadius)) {
            circular = false;
            if (hasRoundedCorners(cornerRadius)) {
                mPaint.setShader(shader);
            } else {
                mPaint.setShader(null);
            }
            this.cornerRadius = cornerRadius;
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // A circular radius is refreshed for the new size, and the next draw recomputes the
        // destination.
        if (circular) {
            computeCornerRadius();
        }
        needsUpdate = true;
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 without a bitmap, which Drawable treats as having no intrinsic size.
        return scaledWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return scaledHeight;
    }

    @Override
    public int getOpacity() {
        // Anything but a fully stretched, square-cornered, alpha-free bitmap at full paint alpha
        // may leave pixels of the bounds unpainted or see-through, so it reports TRANSLUCENT.
        if (gravity != Gravity.FILL || circular) {
            return PixelFormat.TRANSLUCENT;
        }

        Bitmap bitmap = this.bitmap;
        return (bitmap == null || bitmap.hasAlpha() || mPaint.getAlpha() < 255
                || hasRoundedCorners(cornerRadius)) ?
                PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    private static boolean hasRoundedCorners(float radius) {
        // Radii at or below 0.05 count as square corners, so tiny float values do not switch on
        // shader drawing.
        return radius > 0.05f;
    }
}
