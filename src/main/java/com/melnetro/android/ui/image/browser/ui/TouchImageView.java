/*
 * Turns touch input on an ImageViewTouchBase into zoom and pan calls on that base. Every event
 * goes to a ScaleGestureDetector, whose pinch drives zoomTo, and only while no pinch is in
 * progress to a GestureDetector. Its callbacks pan with scrollBy, start or stop a decelerating
 * fling, toggle zoom on a double tap, or report a confirmed single tap. Panning and flinging do
 * nothing at a scale of 1 or below, and a new touch cancels any running fling.
 */
package com.melnetro.android.ui.image.browser.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;

/**
 * Touch on an {@link ImageViewTouchBase}: pinch zooms, a drag pans a zoomed picture, a fling
 * glides it, a double tap zooms in or back out, and a single tap goes to the tap listener.
 */
public class TouchImageView extends ImageViewTouchBase {

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private boolean doubleTapEnabled = true;
    private OnSingleTapListener singleTapListener;
    /**
     * The running fling glide, or null; kept so that a new touch or a new fling can cancel it.
     */
    private ValueAnimator flingAnimator;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a gliding fling as soon as the finger lands, so the picture halts under
                // it. Returning true lets the detector go on to report scrolls, flings and taps
                // for this gesture.
                stopFling();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleTapEnabled || getDrawable() == null) {
                    return false;
                }
                // Anything above 1.01 counts as zoomed in and goes back to 1. Otherwise the
                // picture zooms to 2, or to the maximum scale if that is lower: a maximum of 1.5
                // gives 1.5.
                float target = getScale() > 1.01f ? 1.0f : Math.min(getMaxScale(), 2.0f);
                zoomTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return TouchImageView.this.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return TouchImageView.this.onFling(e1, e2, velocityX, velocityY);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return false;
                }
                // Multiplies the current scale by this step's factor about the point between the
                // fingers, so the zoom builds up over the pinch's events.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    public void setSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The gesture detector is skipped during a pinch so the fingers' movement is not also
        // taken as a pan or a fling.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * A drag pans the picture while it is zoomed in.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (getDrawable() == null || getScale() <= 1.0f) {
            return false;
        }
        // The detector's distance is the old position minus the new one, so it is negated to move
        // the picture with the finger.
        scrollBy(-distanceX, -distanceY);
        return true;
    }

    /**
     * A fling glides a zoomed picture on, slowing down.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (getDrawable() == null || getScale() <= 1.0f) {
            return false;
        }
        stopFling();
        // A quarter of the velocity, which is in pixels per second, becomes the total glide. For
        // example, 2000 px/s gives 500 px, spread over 300 ms.
        final float totalX = velocityX / 4;
        final float totalY = velocityY / 4;
        flingAnimator = ValueAnimator.ofFloat(0f, 1f);
        flingAnimator.setDuration(300);
        flingAnimator.setInterpolator(new DecelerateInterpolator());
        flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float last;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // Moves only by the part of the total covered since the last frame, so the steps
                // add up to the total however many frames run; the interpolator makes them shrink
                // toward the end.
                scrollBy(totalX * (fraction - last), totalY * (fraction - last));
                last = fraction;
            }
        });
        flingAnimator.start();
        return true;
    }

    private void stopFling() {
        if (flingAnimator != null) {
            flingAnimator.cancel();
            flingAnimator = null;
        }
    }

    /**
     * A confirmed single tap at the point.
     */
    protected void onTap(double x, double y) {
        if (singleTapListener != null) {
            singleTapListener.onSingleTap();
        }
    }
}
