/*
 * An abstract spinner that owns a repeating ValueAnimator running linearly from 0 to 1.
 * ProgressUpdateListener passes each value to updateProgress and then asks for a redraw through
 * the stored Drawable.Callback. Subclasses implement drawing, reset, alpha and color filter, while
 * width, height, stroke width and inset are plain fields with density-scaled defaults. start
 * resets the subclass, applies the stored duration and starts the animator; stop cancels it. The
 * animator is created in this constructor, so subclass constructors can already add listeners to
 * it.
 */
package com.melnetro.android.ui.drawable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.animation.LinearInterpolator;

/**
 * 转圈进度基类
 *
 */
@SuppressWarnings("unused")
public abstract class ProgressBase {
    protected float inset;
    protected float strokeWidth;
    protected float width;
    protected float height;
    /**
     * Drawable Callback
     */
    private Drawable.Callback callback;
    /**
     * 自定义动画，提供更多的可控性
     */
    private ValueAnimator animator;
    /**
     * 动画周期
     */
    private long mDuration;

    public ProgressBase(Context context) {
        initDimensions(context);
        initAnimator();
    }

    /**
     * 修改动画进度
     */
    public abstract void updateProgress(float process);

    public abstract void draw(Canvas canvas, Rect bounds);

    public abstract void reset();

    public abstract void setAlpha(int alpha);

    public abstract void setColorFilter(@Nullable ColorFilter colorFilter);

    /**
     * 开始动画
     */
    public void start() {
        reset();
        // The stored duration is handed to the animator here and in setDuration, so a duration set
        // before start is the one that gets used.
        setDuration(mDuration);
        animator.start();
    }

    /**
     * 停止动画
     */
    public void stop() {
        animator.cancel();
    }

    /**
     * 是否正在进行动画
     *
     * @return true - 动画中；false - 已停止动画；
     */
    public boolean isRunning() {
        return animator.isRunning();
    }

    public void setCallback(Drawable.Callback callback) {
        this.callback = callback;
    }

    /**
     * 强行请求重绘
     */
    protected void invalidateSelf() {
        // null is passed as the drawable. ProgressCallback, which ProgressDrawable installs,
        // ignores that argument and invalidates its owner.
        if (callback != null) callback.invalidateDrawable(null);
    }

    /**
     * 初始化尺寸
     */
    private void initDimensions(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final float screenDensity = dm.density;

        // Worked example: a density of 2.0 gives a 96x96 px size and a 2 px stroke. The inset is
        // always 0, so by default CircularProgressDrawable takes the half-stroke branch.
        width = 48.0F * screenDensity;
        height = 48.0F * screenDensity;
        strokeWidth = 1.0F * screenDensity;
        inset = screenDensity * 0.0F;
        mDuration = 950L;
    }

    /**
     * 初始化动画
     */
    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0, 1);
        // Because of INFINITE with RESTART, each cycle begins again at 0 and fires
        // onAnimationRepeat, which ProgressAnimatorListener uses to carry the angles forward.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ProgressUpdateListener(this));
    }

    /**
     * 添加 Animator 侦听
     */
    protected void addAnimatorListener(@NonNull Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public float getInset() {
        return inset;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setDuration(long duration) {
        mDuration = duration;
        animator.setDuration(mDuration);
    }
}
