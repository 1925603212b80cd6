/*
 * Fixed-size tag view that draws a ring, an optional pulse band and centred text, and animates
 * between unselected and selected looks. toggleSelection flips the selected state and runs a 400
 * ms linear animation whose time goes to applyProgress; setChecked jumps straight to the final
 * frame. applyProgress maps time through easeProgress, then sets ring width, radius and colour,
 * the pulse band's size and alpha, and text size and colour, and invalidates so draw uses them.
 * When the view is unselected, time is reversed so deselecting plays the same curve backwards.
 */
package com.melnetro.android.features.subscribe.tags;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.melnetro.android.utils.CommonUtils;

public class SubTagAnimView extends View {
    private int center;
    private Context mContext;
    private String mText;
    private int mSize;
    private float maxStrokeWidth;
    private float maxTextSize;
    private float minStrokeWidth;
    private float minTextSize;
    private Paint pulsePaint;
    private float pulseRadius;
    private Paint ringPaint;
    private float ringRadius;
    private float ringStrokeWidth;
    private Paint textPaint;
    private float textSize;
    private float textX;
    private float textY;

    private class ProgressAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            applyProgress(interpolatedTime);
        }
    }

    public SubTagAnimView(Context context) {
        super(context);
        init();
    }

    public SubTagAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubTagAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mContext = getContext();
        // 115 dp square; centre and the resting ring radius derive from it.
        mSize = CommonUtils.dpToPx(mContext, 115.0f);
        center = mSize / 2;
        // Resting ring spans 76% of the size, e.g. 0.76 * 300 / 2 = 114 px for a 300 px view.
        ringRadius = (0.76f * ((float) mSize)) / 2.0f;
        this.minStrokeWidth = CommonUtils.dpToPx(mContext, 1.0f);
        this.maxStrokeWidth = CommonUtils.dpToPx(mContext, 3.0f);
        this.ringStrokeWidth = this.minStrokeWidth;
        this.ringPaint = new Paint(5);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(this.ringStrokeWidth);
        // Resting ring colour; applyProgress blends from it to the pulse colour.
        this.ringPaint.setColor(-4342339);
        this.pulsePaint = new Paint(5);
        this.pulsePaint.setStyle(Paint.Style.STROKE);
        // Pulse colour, which is also the final colour of ring and text.
        this.pulsePaint.setColor(-90052);
        this.minTextSize = CommonUtils.dpToPx(mContext, 13.0f);
        this.maxTextSize = CommonUtils.dpToPx(mContext, 15.0f);
        this.textSize = this.minTextSize;
        this.textPaint = new Paint(5);
        // Resting text colour, blended toward the pulse colour in the first phase.
        this.textPaint.setColor(-10066330);
        this.textPaint.setTextSize(this.textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored.
        setMeasuredDimension(mSize, mSize);
    }

    @Override
    public void draw(Canvas canvas){
        super.draw(canvas);
        canvas.drawCircle((float) this.center, (float) this.center, this.ringRadius, this.ringPaint);
        // The pulse is drawn only while its radius is positive; applyProgress sets it to 0 after
        // time 0.6 and at time 0.
        if (this.pulseRadius > 0.0f) {
            canvas.drawCircle((float) this.center, (float) this.center, this.pulseRadius, this.pulsePaint);
        }
        if (!TextUtils.isEmpty(this.mText)) {
            // textX is 0 until the first layout, so the first draw with text positions it.
            if (this.textX <= 0.0f) {
                layoutText();
            }
            canvas.drawText(this.mText, this.textX, this.textY, this.textPaint);
        }
    }

    private void layoutText() {
        // Centred by measured width; the baseline sits a third of the text size below centre.
        this.textX = (((float) this.mSize) - this.textPaint.measureText(this.mText)) / 2.0f;
        this.textY = ((float) this.center) + (this.textSize / 3.0f);
    }

    protected void applyProgress(float time) {
        // Unselected runs time from 1 to 0, replaying the selection curve backwards.
        if (!isSelected()) {
            time = 1.0f - time;
        }
        float progress = easeProgress(time);
        // At the final progress of 0.76 the stroke is min + 0.76 * (max - min), e.g. 1 + 0.76 * 2
        // = 2.52 dp.
        this.ringStrokeWidth = this.minStrokeWidth + ((this.maxStrokeWidth - this.minStrokeWidth) * progress);
        this.ringPaint.setStrokeWidth(this.ringStrokeWidth);
        // Colour blends linearly per channel only while time is at most 0.2; later it is the full
        // pulse colour.
        if (time <= 0.2f) {
            this.ringPaint.setColor(Color.argb(255, (int) (((float) Color.red(-4342339)) + (((float) (Color.red(-90052) - Color.red(-4342339))) * progress)), (int) (((float) Color.green(-4342339)) + (((float) (Color.green(-90052) - Color.green(-4342339))) * progress)), (int) (((float) Color.blue(-4342339)) + (((float) (Color.blue(-90052) - Color.blue(-4342339))) * progress))));
        } else {
            this.ringPaint.setColor(-90052);
        }
        // outer edge of the ring, also the outer edge of the pulse once past the first phase
        float width = ((float) mSize) * (0.76f + (0.120000005f * progress)) / 2.0f;
        // Strokes are centred on the radius, so subtracting half the width keeps the outer edge at
        // width.
        this.ringRadius = width - (this.ringStrokeWidth / 2.0f);
        // After 0.6 the pulse is off; before that it is a band between an outer and an inner
        // radius.
        if (time > 0.6f) {
            this.pulseRadius = 0.0f;
        } else {
            int alpha;
            float ratio;
            if (time < 0.2f) {
                // In the first phase the band's outer edge grows from 0 to 0.88 of the size with
                // progress; at 0.2 this equals the ring's outer edge, 0.76 + 0.12 = 0.88.
                width = ((float) mSize) * (0.0f + (0.88f * progress)) / 2.0f;
            }
            // ratio reaches 1 at time 0.5, so the inner edge, 0.88 * ratio squared of the size,
            // catches the outer edge, e.g. time 0.25 gives ratio 0.5 and an inner edge at 0.22 of
            // the size.
            ratio = (time < 0.5f) ? (time / 0.5f) : 1.0f;
            // Clamped at 0 so a band whose inner edge has passed the outer one gets no negative
            // width.
            float pw = Math.max(width - (((0.0f + (0.88f * (ratio * ratio))) * ((float) mSize)) / 2.0f), 0.0f);
            this.pulsePaint.setStrokeWidth(pw);
            this.pulseRadius = width - (pw / 2.0f);
            if (time <= 0.2f) {
                alpha = 255;
            } else if (time <= 0.6f) {
                // Alpha falls linearly from 255 at 0.2 to 0 at 0.6, e.g. time 0.4 gives (int) (255
                // - 127.5) = 127.
                alpha = (int) (255.0f - ((255.0f * (time - 0.2f)) / 0.40000004f));
            } else {
                alpha = 0;
            }
            this.pulsePaint.setColor(Color.argb(alpha, Color.red(-90052), Color.green(-90052), Color.blue(-90052)));
        }
        // Text grows from 13 dp with progress, reaching 13 + 0.76 * 2 = 14.52 dp at the end.
        this.textSize = this.minTextSize + ((this.maxTextSize - this.minTextSize) * progress);
        this.textPaint.setTextSize(this.textSize);
        if (time <= 0.2f) {
            this.textPaint.setColor(Color.argb(255,(int) (((float) Color.red(-10066330)) + (((float) (Color.red(-90052) - Color.red(-10066330))) * progress)), (int) (((float) Color.green(-10066330)) + (((float) (Color.green(-90052) - Color.green(-10066330))) * progress)), (int) (((float) Color.blue(-10066330)) + (((float) (Color.blue(-90052) - Color.blue(-10066330))) * progress))));
        } else {
            this.textPaint.setColor(-90052);
        }
        // Repositioned every frame because the text size changes.
        layoutText();
        invalidate();
    }

    /**
     * Three phases: 0 to 0.2 rises 0 to 1, 0.2 to 0.6 falls to 0.68, and 0.6 to 1 rises to 0.76.
     */
    private float easeProgress(float time) {
        if (time <= 0.2f) {
            return time / 0.2f;
        }
        if (time <= 0.6f) {
            return 1.0f - ((time - 0.2f) * 0.8f);
        }
        // At time 1 this gives 0.68 + 0.4 / 5 = 0.76.
        return 0.67999995f + ((time - 0.6f) / 5.0f);
    }

    public void toggleSelection() {
        setSelected(!isSelected());
        // Clearing first lets a quick second tap restart the curve from the new state.
        clearAnimation();
        Animation animation = new ProgressAnimation();
        animation.setDuration(400);
        animation.setInterpolator(new LinearInterpolator());
        startAnimation(animation);
    }

    public void setText(String text) {
        mText = text;
    }

    public void setChecked(boolean selected) {
        setSelected(selected);
        // Selected jumps to time 1; unselected reverses it to time 0, which restores the resting
        // ring and text and a zero pulse radius.
        applyProgress(1.0f);
    }
}
