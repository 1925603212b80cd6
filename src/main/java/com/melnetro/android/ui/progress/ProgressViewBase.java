/*
 * Draws a circular progress ring: a full background circle, then an arc that starts at the top and
 * sweeps clockwise by progress times 360 degrees, and optionally a dot at the arc's end. Each
 * setter updates a paint or a field and invalidates. The ring's square is worked out again from
 * the size and padding whenever the size or the stroke width changes.
 */
package com.melnetro.android.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: a background circle and an arc from the top, clockwise, as long as the
 * progress (0 to 1), optionally with a thumb dot at the arc's end.
 */
public class ProgressViewBase extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private float progress;
    private int wheelSize = 4;
    private boolean thumbEnabled = true;

    public ProgressViewBase(Context context) {
        this(context, null);
    }

    public ProgressViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.BLUE);
        thumbPaint.setColor(Color.BLUE);
        setWheelSize(wheelSize);
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped: 1.5 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        thumbPaint.setColor(color);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setWheelSize(int size) {
        wheelSize = size;
        backgroundPaint.setStrokeWidth(size);
        progressPaint.setStrokeWidth(size);
        // This also runs from the constructor, while width and height are still 0. The bounds then
        // shrink to nothing until onSizeChanged sets them from the real size.
        updateBounds(getWidth(), getHeight());
        invalidate();
    }

    public void setThumbEnabled(boolean enabled) {
        thumbEnabled = enabled;
        invalidate();
    }

    /**
     * The square the ring is drawn on, centred in the view, inside the padding and the stroke.
     */
    protected RectF getCircleBounds() {
        return circleBounds;
    }

    private void updateBounds(int w, int h) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = w - left - getPaddingRight();
        int height = h - top - getPaddingBottom();
        // The stroke is centred on the circle's edge, so taking off one stroke width leaves half a
        // stroke of room on each side. For example, a 100 by 80 view with no padding and width 4
        // gives a 76 px square centred at (50, 40). The max keeps a view smaller than the stroke
        // from getting a negative size.
        float size = Math.max(0, Math.min(width, height) - wheelSize);
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        circleBounds.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 0, 360, false, backgroundPaint);
        float sweep = 360f * progress;
        // Canvas angles run clockwise from three o'clock, so -90 starts the arc at the top.
        canvas.drawArc(circleBounds, -90, sweep, false, progressPaint);
        if (thumbEnabled) {
            // The dot sits at the arc's end: progress 0.25 sweeps 90 degrees, giving angle 0 and a
            // dot at the circle's rightmost point. Its radius equals the stroke width, so it is
            // twice as wide as the ring.
            double angle = Math.toRadians(sweep - 90);
            float radius = circleBounds.width() / 2;
            canvas.drawCircle((float) (circleBounds.centerX() + radius * Math.cos(angle)),
                    (float) (circleBounds.centerY() + radius * Math.sin(angle)), wheelSize, thumbPaint);
        }
    }
}
