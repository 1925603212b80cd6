package com.melnetro.android.ui.image.browser.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its drawable through a matrix: a base matrix that places the whole
 * picture in the view as the display type says, and a user matrix for zoom and pan on top of it.
 * The user scale stays between the minimum and maximum scale, and the picture is kept centred
 * where it is smaller than the view and against the view's edges where it is larger.
 */
public class ImageViewTouchBase extends ImageView {

    /**
     * How the picture first fills the view: NONE at its own size, FIT_TO_SCREEN scaled to fit,
     * FIT_IF_BIGGER scaled down to fit only when larger than the view.
     */
    public enum DisplayType {
        NONE, FIT_TO_SCREEN, FIT_IF_BIGGER
    }

    /**
     * Told after each layout of the view.
     */
    public interface OnLayoutChangeListener {
        void onLayoutChanged(boolean changed, int left, int top, int right, int bottom);
    }

    private static final float DEFAULT_MAX_SCALE = 3.0f;

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final RectF bitmapRect = new RectF();

    private DisplayType displayType = DisplayType.FIT_IF_BIGGER;
    private float minScale = 1.0f;
    private float maxScale = DEFAULT_MAX_SCALE;
    private Matrix pendingMatrix;
    private boolean layoutPending;
    private OnLayoutChangeListener layoutChangeListener;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle < 0 ? 0 : defStyle);
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        if (type != displayType) {
            displayType = type;
            layoutPending = true;
            requestLayout();
        }
    }

    public void setOnLayoutChangeListener(OnLayoutChangeListener listener) {
        layoutChangeListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setImageDrawable(drawable, null, -1, -1);
    }

    /**
     * Shows the drawable with an initial user matrix (null for none) and scale limits (-1 for the
     * defaults 1 and 3).
     */
    public void setImageDrawable(Drawable drawable, Matrix initialMatrix, float minZoom, float maxZoom) {
        super.setImageDrawable(drawable);
        minScale = minZoom > 0 ? minZoom : 1.0f;
        maxScale = maxZoom > 0 ? maxZoom : DEFAULT_MAX_SCALE;
        if (maxScale < minScale) {
            maxScale = minScale;
        }
        pendingMatrix = initialMatrix != null ? new Matrix(initialMatrix) : null;
        if (getWidth() > 0 && getHeight() > 0) {
            resetMatrix();
        } else {
            layoutPending = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || layoutPending) {
            resetMatrix();
        }
        if (layoutChangeListener != null) {
            layoutChangeListener.onLayoutChanged(changed, left, top, right, bottom);
        }
    }

    private void resetMatrix() {
        layoutPending = false;
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        if (drawable != null) {
            computeBaseMatrix(drawable, baseMatrix);
            if (pendingMatrix != null) {
                suppMatrix.set(pendingMatrix);
                pendingMatrix = null;
            }
        }
        applyMatrix();
    }

    private void computeBaseMatrix(Drawable drawable, Matrix matrix) {
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float fit = Math.min(viewWidth / width, viewHeight / height);
        float scale;
        switch (displayType) {
            case FIT_TO_SCREEN:
                scale = fit;
                break;
            case FIT_IF_BIGGER:
                scale = Math.min(fit, 1.0f);
                break;
            default:
                scale = 1.0f;
                break;
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate(getPaddingLeft() + (viewWidth - width * scale) / 2,
                getPaddingTop() + (viewHeight - height * scale) / 2);
    }

    /**
     * The matrix the drawable is drawn with: the base matrix, then the user matrix.
     */
    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return new Matrix(displayMatrix);
    }

    protected void applyMatrix() {
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    /**
     * The user zoom: 1 is the picture as the display type placed it.
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public float getMaxScale() {
        return maxScale;
    }

    /**
     * Where the picture is drawn in the view, or null without a drawable.
     */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        bitmapRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(bitmapRect);
        return bitmapRect;
    }

    /**
     * Zooms to a user scale, kept within the limits, around a point of the view.
     */
    public void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(minScale, Math.min(maxScale, scale));
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        center();
        applyMatrix();
    }

    /**
     * Moves the picture by the distance, as far as the view's edges allow.
     */
    public void scrollBy(float distanceX, float distanceY) {
        suppMatrix.postTranslate(distanceX, distanceY);
        center();
        applyMatrix();
    }

    /**
     * Centres the picture on each axis where it is smaller than the view; elsewhere keeps its
     * edges outside the view's edges.
     */
    protected void center() {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        float deltaX = 0;
        float deltaY = 0;
        if (rect.width() <= width) {
            deltaX = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < width) {
            deltaX = width - rect.right;
        }
        if (rect.height() <= height) {
            deltaY = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < height) {
            deltaY = height - rect.bottom;
        }
        if (deltaX != 0 || deltaY != 0) {
            suppMatrix.postTranslate(deltaX, deltaY);
        }
    }

    /**
     * True while the picture reaches past the view's edge in the direction (negative: left).
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getBitmapRect();
        if (rect == null || rect.width() <= getWidth() + 1) {
            return false;
        }
        return direction < 0 ? rect.left < -0.5f : rect.right > getWidth() + 0.5f;
    }
}
