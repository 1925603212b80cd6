/*
 * Turns a rightward drag that starts within edgeSize of the left edge into a horizontal
 * translation of the first child. onInterceptTouchEvent takes the gesture away from children once
 * it passes touchSlop, and onTouchEvent takes it when no child consumed the press. On release,
 * settleTo animates to fully out or back to zero. applyOffset is the single place that moves the
 * content, redraws the shadow and reports the fraction to the listener.
 */
package com.bravadex.android.slide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 左边缘拖动可滑走内容的布局。拖动时内容随手指右移，左侧画阴影，并通过{@link SlideListener}
 * 报告滑动比例(0到1)，由监听者移动前一个界面的内容。松手时超过一半宽度则滑到底，否则回弹。
 */
public class SlideLayout extends FrameLayout {

    public interface SlideListener {
        /**
         * @param percent 内容滑出的比例，0 未滑动，1 完全滑出
         */
        void onSlide(View contentView, float percent);

        /**
         * @param trackingTouch 手指是否正在拖动
         */
        void onSlideStateChanged(View contentView, boolean trackingTouch);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private final int edgeSize;
    private final int touchSlop;
    private final int shadowWidth;

    private Drawable shadow;
    private boolean slideEnabled = true;
    private SlideListener slideListener;

    /**
     * maybeDrag means an edge press that has not yet moved far enough, and tracking means the drag
     * has been taken over. startTracking clears the first when it sets the second.
     */
    private boolean maybeDrag;
    private boolean tracking;
    private float downX;
    private float downY;
    private float slideOffset;
    private ValueAnimator settleAnimator;

    public SlideLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Pixel sizes are rounded from dp. For example, at density 2 the edge is 48 px and the
        // shadow is 24 px wide.
        edgeSize = (int) (24 * density + 0.5f);
        shadowWidth = (int) (12 * density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setShadowResource(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    public void setSlideListener(SlideListener listener) {
        slideListener = listener;
    }

    /**
     * 移动前一个界面的内容
     */
    public void setContentOffset(View contentView, float offset) {
        contentView.setTranslationX(offset);
    }

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideEnabled || getContentView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No new drag can start while a settle animation runs, because settleAnimator is
                // only cleared when that animation ends.
                maybeDrag = settleAnimator == null && ev.getX() <= edgeSize;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (maybeDrag) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // The move must go right by more than the slop and be more horizontal than
                    // vertical, so vertical scrolls inside children are left alone.
                    if (dx > touchSlop && dx > Math.abs(dy)) {
                        startTracking();
                        return true;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end a possible drag without taking it.
                maybeDrag = false;
                break;
        }
        return tracking;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slideEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Children did not take the touch; an edge press may still become a slide.
                maybeDrag = settleAnimator == null && ev.getX() <= edgeSize;
                downX = ev.getX();
                downY = ev.getY();
                // Returning false for a press away from the edge means this layout gets no further
                // events of that gesture.
                return maybeDrag;
            case MotionEvent.ACTION_MOVE:
                if (!tracking && maybeDrag && ev.getX() - downX > touchSlop) {
                    startTracking();
                }
                if (tracking) {
                    // The offset is clamped to the range 0 to width, so dragging left of the press
                    // point leaves the content at 0.
                    applyOffset(Math.max(0, Math.min(getWidth(), ev.getX() - downX)));
                }
                return tracking || maybeDrag;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                maybeDrag = false;
                if (tracking) {
                    tracking = false;
                    // The content slides fully out only from half the width on. With width 1080,
                    // offset 600 settles at 1080 and offset 500 settles back at 0.
                    float target = slideOffset >= getWidth() / 2f ? getWidth() : 0;
                    notifyStateChanged(false);
                    settleTo(target);
                    return true;
                }
                return false;
            default:
                return tracking;
        }
    }

    private void startTracking() {
        tracking = true;
        maybeDrag = false;
        if (getParent() != null) {
            // This stops ancestors from intercepting the remaining events of the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        notifyStateChanged(true);
    }

    private void settleTo(float target) {
        // When the content is already at the target, no animation starts, but the listener is
        // still told the final fraction.
        if (slideOffset == target) {
            applyOffset(target);
            return;
        }
        settleAnimator = ValueAnimator.ofFloat(slideOffset, target);
        settleAnimator.setDuration(200);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settleAnimator = null;
            }
        });
        settleAnimator.start();
    }

    private void applyOffset(float offset) {
        View content = getContentView();
        if (content == null) {
            return;
        }
        slideOffset = offset;
        content.setTranslationX(offset);
        invalidate();
        // The listener gets offset over width. For example, 270 of 1080 is 0.25. Nothing is
        // reported before layout, when the width is 0.
        if (slideListener != null && getWidth() > 0) {
            slideListener.onSlide(content, offset / getWidth());
        }
    }

    private void notifyStateChanged(boolean trackingTouch) {
        if (slideListener != null) {
            slideListener.onSlideStateChanged(getContentView(), trackingTouch);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View content = getContentView();
        if (shadow != null && content != null && slideOffset > 0) {
            // The shadow ends at the content's moved left edge and covers the strip just left of
            // it. It is drawn after the children and only while the content is offset.
            int right = (int) (content.getLeft() + slideOffset);
            shadow.setBounds(right - shadowWidth, content.getTop(), right, content.getBottom());
            shadow.draw(canvas);
        }
    }
}
