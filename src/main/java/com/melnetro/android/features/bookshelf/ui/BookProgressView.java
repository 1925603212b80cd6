/*
 * Draws a circular download indicator: a translucent filled disc, an icon chosen by the integer
 * state, and, for every state except 3, the progress drawing of the ProgressViewBase base class.
 * BookCoverView sets the state and progress; onSizeChanged keeps the disc centred and as large as
 * the smaller side allows. The icons are loaded lazily and sized to the base class's circle
 * bounds.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.melnetro.android.R;
import com.melnetro.android.ui.progress.ProgressViewBase;

public class BookProgressView extends ProgressViewBase {

    /**
     * Loaded on first use by getStateDrawable; their bounds are set only then, from the circle
     * bounds at that moment.
     */
    private Drawable startingDrawable;
    private Drawable pendingDrawable;
    private Drawable pausedDrawable;
    /**
     * Loads the same resource as pausedDrawable but as a separate instance, used for states 0 and
     * 4.
     */
    private Drawable pauseDrawable;

    /**
     * Example: a 40 x 30 view gets centre (20, 15) and radius 15.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int cx = w / 2;
        int cy = h / 2;
        radius = Math.min(w, h) / 2;
        center.set(cx, cy);
    }


    /**
     * Starts at 3, so a view never given a state shows only the pending icon and no wheel.
     */
    private int state = 3;


    private final Point center = new Point();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius = 0;

    public BookProgressView(Context context) {
        this(context, null);
    }

    public BookProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
    }

    private void initPaint() {
        paint.setColor(Color.parseColor("#4d000000"));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Disc first, then the icon, then the base class's progress drawing over both.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawCircle(center.x, center.y, radius, paint);

        Drawable stateDrawable = getStateDrawable();
        if (stateDrawable != null)
            stateDrawable.draw(canvas);

        // state 3 shows only the pending icon, without the progress wheel
        if (state != 3)
            super.onDraw(canvas);
    }

    /**
     * Redraws only on a real change of state.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    /**
     * 1 gives the starting icon, 2 the paused icon, 3 the pending icon, 0 and 4 the shared pause
     * icon; any other state draws no icon.
     */
    private Drawable getStateDrawable() {
        Drawable result = null;
        switch (state) {
            case 1:
                if (startingDrawable == null) {
                    startingDrawable = getResources().getDrawable(R.drawable.img_bookmark_down_state_starting);
                    setStateDrawableBounds(startingDrawable);
                }

                result = startingDrawable;

                break;
            case 3:
                if (pendingDrawable == null) {
                    pendingDrawable = getResources().getDrawable(R.drawable.img_bookmark_down_state_pending);
                    setStateDrawableBounds(pendingDrawable);
                }

                result = pendingDrawable;
                break;

            case 2:
                if (pausedDrawable == null) {
                    pausedDrawable = getResources().getDrawable(R.drawable.img_bookmark_down_state_pause);
                    setStateDrawableBounds(pausedDrawable);
                }

                result = pausedDrawable;
                break;

            case 0:
            case 4:
                if (pauseDrawable == null) {
                    pauseDrawable = getResources().getDrawable(R.drawable.img_bookmark_down_state_pause);
                    setStateDrawableBounds(pauseDrawable);
                }

                result = pauseDrawable;

                break;
        }
        return result;
    }

    private void setStateDrawableBounds(Drawable drawable) {
        if (drawable != null) {
            RectF rect = getCircleBounds();
            drawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        }
    }

}
