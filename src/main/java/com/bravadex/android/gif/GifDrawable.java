/*
 * Plays a GIF decoded once by Movie.decodeStream, drawing the frame for the time elapsed since
 * start() and stretching it to the drawable's bounds. The running flag links start, stop and draw:
 * while it is set, each draw asks for another one, so frames keep coming until stop(). When the
 * stream could not be decoded, movie is null and nothing is drawn.
 */
package com.bravadex.android.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.InputStream;

/**
 * 播放GIF动画的Drawable。图片浏览中以它区分动图和静态图。
 */
public class GifDrawable extends Drawable implements Animatable {
    private final Movie movie;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private long startTime;
    private boolean running;

    public GifDrawable(InputStream stream) {
        movie = Movie.decodeStream(stream);
    }

    @Override
    public void draw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        int duration = movie.duration();
        long now = SystemClock.uptimeMillis();
        // The frame time loops over the duration. For example, with duration 1000 and 2500 ms
        // since start() it is 500. When stopped, or when the GIF reports no duration, the first
        // frame is shown.
        movie.setTime(duration > 0 && running ? (int) ((now - startTime) % duration) : 0);
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        if (movie.width() > 0 && movie.height() > 0) {
            canvas.scale(getBounds().width() / (float) movie.width(), getBounds().height() / (float) movie.height());
        }
        movie.draw(canvas, 0, 0, paint);
        canvas.restore();
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells callers there is no intrinsic size when decoding failed.
        return movie != null ? movie.width() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null ? movie.height() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
