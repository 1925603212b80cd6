/*
 * Draws a spinning arc whose shape and rotation come from a single progress value in 0..1, which
 * the animator owned by ProgressBase supplies on every frame. updateProgress moves the arc's start
 * during the first 60% of a cycle and its end during the rest, then works out a rotation for the
 * whole canvas. draw rotates the canvas about the centre of the bounds and strokes the arc between
 * those angles. Between cycles, ProgressAnimatorListener writes completedRotations, startAngle and
 * endAngle, so each cycle continues from where the previous one stopped. The size and stroke
 * setters recompute arcInset.
 */
package com.melnetro.android.ui.drawable;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.animation.Interpolator;

public class CircularProgressDrawable extends ProgressBase {
    /**
     * 默认内插器
     */
    private final static Interpolator interpolator = new FastOutLinearInInterpolator();
    private final static int defaultColor = Color.parseColor("#ff979797");
    private final Animator.AnimatorListener animatorListener = new ProgressAnimatorListener(this);

    /**
     * Count of finished animator cycles. It is reset to 0 on start and incremented on each repeat,
     * which keeps the rotation continuous from one cycle to the next.
     */
    float completedRotations;
    float startAngle;
    float endAngle;
    private RectF arcBounds;
    private Paint mPaint;
    private int color;
    /**
     * 圆弧起点本圈的基准角度，重置时为 -90°
     */
    private float firstArcBase;
    /**
     * 圆弧终点本圈的基准角度
     */
    private float secondArcBase;
    /**
     * 圆弧扫过的角度
     */
    private float sweepAngle;
    private float rotation;
    private float arcInset;

    public CircularProgressDrawable(Context context) {
        super(context);
        arcBounds = new RectF();
        mPaint = new Paint();

        // init runs before initPaint because initPaint reads color, which init sets.
        init();
        initPaint();
        // The animator already exists here, since the ProgressBase constructor built it before
        // this constructor's body ran.
        addAnimatorListener(animatorListener);
    }

    private void init() {
        color = defaultColor;
        updateArcInset((int) getWidth(), (int) getHeight());
    }

    private void initPaint() {
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(getStrokeWidth());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        // Saving and restoring keeps the rotation from affecting anything drawn later on the same
        // canvas.
        int saveCount = canvas.save();
        canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());
        RectF arcBounds = this.arcBounds;
        // The reused RectF is reset to the bounds on every frame before the inset is applied, so
        // repeated draws do not shrink it step by step.
        arcBounds.set(bounds);
        arcBounds.inset(arcInset, arcInset);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, mPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void updateProgress(float process) {
        // Worked example: process 0.3 passes 0.5 to the interpolator, and process 0.6 passes 1,
        // which adds the full 216.00002 degrees to firstArcBase. Above 0.6, only the end angle
        // moves, measured from secondArcBase.
        if (process <= 0.6F) {
            float change = 216.00002F *
                    interpolator.getInterpolation(process / 0.6F);
            startAngle = firstArcBase + change;
        } else {
            float change = 216.00002F *
                    interpolator.getInterpolation((process - 0.6F) / 0.39999998F);
            endAngle = secondArcBase + change;
        }

        // 保持最小的转圈角度
        final float MIN_OFFSET_ANGLE = 1.0f;
        // When the two ends are within 1 degree of each other, the previous sweep is kept instead
        // of drawing an arc that has almost no length.
        if (Math.abs(endAngle - startAngle) > MIN_OFFSET_ANGLE) {
            sweepAngle = endAngle - startAngle;
        }
        // Each cycle adds 504 degrees, and the total is wrapped into 0..360. Worked example:
        // process 0.5 after one completed cycle gives (252 + 504) % 360 = 36.
        rotation = (504.0F * process +
                completedRotations * 504.0F) %
                360.0F;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public void reset() {
        resetSweep();
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        // The arc inset depends on the stroke width, the width and the height, so each of these
        // setters recomputes it before asking for a redraw.
        super.setStrokeWidth(strokeWidth);
        mPaint.setStrokeWidth(strokeWidth);
        updateArcInset((int) getWidth(), (int) getHeight());
        invalidateSelf();
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        updateArcInset((int) getWidth(), (int) getHeight());
        invalidateSelf();
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        updateArcInset((int) getWidth(), (int) getHeight());
        invalidateSelf();
    }

    /**
     * 根据测量尺寸更新圆弧范围
     *
     * @param width  宽度
     * @param height 高度
     */
    private void updateArcInset(int width, int height) {
        float inset;

        float min = Math.min(width, height);
        float requestedStrokeWidth = getStrokeWidth();

        // 1. 如有内收要求，按内收计算
        if (getInset() > 0 && min >= 0)
            inset = min / 2 - getInset();
        // 2. 否则按描边宽度的一半内收
        else {
            inset = requestedStrokeWidth / 2;
        }
        arcInset = inset;
    }

    /**
     * 保存当前起点角度，作为下一圈的基准角度
     */
    final void saveStartAngle() {
        secondArcBase = firstArcBase = startAngle;
    }

    /**
     * 重置为初始化状态
     */
    private void resetSweep() {
        endAngle = startAngle = secondArcBase = firstArcBase = -90.0F;
        sweepAngle = 1.0F;
    }
}
