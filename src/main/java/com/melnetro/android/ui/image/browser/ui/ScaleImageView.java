package com.melnetro.android.ui.image.browser.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.melnetro.android.ui.image.browser.ImageRequest;
import com.melnetro.android.ui.matrix.MatrixEvaluator;

import java.io.InputStream;

/**
 * A zoomable image that can also show a picture from a Uri: the file is decoded off the UI
 * thread, scaled down by a power of two while a side is larger than a texture may be, and the
 * listener hears when it is ready. Sizes and points given in source pixels refer to the file's
 * own size.
 */
public class ScaleImageView extends TouchImageView {

    /** Easing of {@link AnimationBuilder#withEasing(int)}: slowing down at the end. */
    public static final int EASE_OUT_QUAD = 1;
    /** Easing of {@link AnimationBuilder#withEasing(int)}: speeding up, then slowing down. */
    public static final int EASE_IN_OUT_QUAD = 2;

    private static final int MAX_BITMAP_SIZE = 2048;

    public interface OnImageEventListener {
        /** The picture is shown and its size is known. */
        void onReady();

        /** The picture could not be decoded. */
        void onImageLoadError(Exception e);
    }

    /**
     * An OnImageEventListener that does nothing; override what is needed.
     */
    public static class DefaultImageEventListener implements OnImageEventListener {
        @Override
        public void onReady() {
        }

        @Override
        public void onImageLoadError(Exception e) {
        }
    }

    private OnImageEventListener imageEventListener;
    private int sWidth;
    private int sHeight;
    private ImageRequest currentRequest;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        imageEventListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable, Matrix initialMatrix, float minZoom, float maxZoom) {
        super.setImageDrawable(drawable, initialMatrix, minZoom, maxZoom);
        if (currentRequest == null) {
            sWidth = drawable != null ? drawable.getIntrinsicWidth() : 0;
            sHeight = drawable != null ? drawable.getIntrinsicHeight() : 0;
        }
    }

    /**
     * Shows the picture the request names; a later request replaces one still decoding.
     */
    public void setImage(final ImageRequest request) {
        currentRequest = request;
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                int[] size = new int[2];
                try {
                    bitmap = decode(context, request.getUri(), size);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception failure = error != null ? error
                        : bitmap == null ? new IllegalStateException("Cannot decode " + request.getUri()) : null;
                final int width = size[0];
                final int height = size[1];
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentRequest != request) {
                            return;
                        }
                        if (failure != null) {
                            Log.w("ScaleImageView", "setImage: " + failure);
                            currentRequest = null;
                            if (imageEventListener != null) {
                                imageEventListener.onImageLoadError(failure);
                            }
                            return;
                        }
                        sWidth = width;
                        sHeight = height;
                        setImageDrawable(new BitmapDrawable(getResources(), result));
                        // The drawable set above keeps the request's size as the source size.
                        currentRequest = null;
                        sWidth = width;
                        sHeight = height;
                        if (imageEventListener != null) {
                            imageEventListener.onReady();
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri, int[] size) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / sample > MAX_BITMAP_SIZE || options.outHeight / sample > MAX_BITMAP_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** Width of the picture in source pixels, 0 without one. */
    public int getSWidth() {
        return sWidth;
    }

    /** Height of the picture in source pixels, 0 without one. */
    public int getSHeight() {
        return sHeight;
    }

    /**
     * Prepares an animation to a scale (view pixels per source pixel) that brings the source
     * point to the centre of the view.
     */
    public AnimationBuilder animateScale(float scale, PointF sCenter) {
        return new AnimationBuilder(scale, sCenter);
    }

    public final class AnimationBuilder {
        private final float targetScale;
        private final PointF targetCenter;
        private long duration = 500;
        private int easing = EASE_IN_OUT_QUAD;

        AnimationBuilder(float scale, PointF sCenter) {
            targetScale = scale;
            targetCenter = sCenter;
        }

        public AnimationBuilder withDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationBuilder withEasing(int easing) {
            this.easing = easing;
            return this;
        }

        public void start() {
            Drawable drawable = getDrawable();
            if (drawable == null || sWidth <= 0 || getWidth() <= 0 || drawable.getIntrinsicWidth() <= 0) {
                return;
            }
            // Source pixels to drawable pixels (the bitmap may have been decoded smaller).
            float sourceToDrawable = (float) drawable.getIntrinsicWidth() / sWidth;
            float drawableScale = targetScale / sourceToDrawable;
            float px = targetCenter.x * sourceToDrawable;
            float py = targetCenter.y * sourceToDrawable;

            Matrix target = new Matrix();
            target.setScale(drawableScale, drawableScale);
            target.postTranslate(getWidth() / 2f - px * drawableScale, getHeight() / 2f - py * drawableScale);
            // The user matrix that gives the target display matrix over the base matrix.
            Matrix baseInverse = new Matrix();
            if (!baseMatrix.invert(baseInverse)) {
                return;
            }
            Matrix targetSupp = new Matrix(baseInverse);
            targetSupp.postConcat(target);

            ValueAnimator animator = ValueAnimator.ofObject(new MatrixEvaluator(), new Matrix(suppMatrix), targetSupp);
            animator.setDuration(duration);
            animator.setInterpolator(easing == EASE_OUT_QUAD
                    ? new DecelerateInterpolator() : new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    suppMatrix.set((Matrix) animation.getAnimatedValue());
                    center();
                    applyMatrix();
                }
            });
            animator.start();
        }
    }
}
