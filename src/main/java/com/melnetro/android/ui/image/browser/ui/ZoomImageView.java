/*
 * Zoomable image view built on ScaleImageView that adds an open and close rect animation,
 * tall-image fitting, scale limits and gesture hooks. startRectAnimation computes a matrix that
 * maps the image's on-screen bounds onto a target rect and animates between that matrix and
 * identity. While animationMatrix is set through setDisplayMatrix, onDraw applies it before the
 * base drawing. The target rect is kept so zoomToFitTallImage can choose its focus point. Scroll,
 * tap and fling go first to an optional ZoomGestureListener and fall back to the base class when
 * it does not handle them.
 */
package com.melnetro.android.ui.image.browser.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.melnetro.android.ui.image.browser.ImageRequest;
import com.melnetro.android.ui.matrix.MatrixEvaluator;

/**
 * 可以放大缩小，动画效果的ImageView
 */
public class ZoomImageView extends ScaleImageView {
    /**
     * Extra matrix applied in onDraw on top of the base drawing; null means none. Only
     * setDisplayMatrix changes it.
     */
    private Matrix animationMatrix;
    private Rect targetRect;

    /**
     * Set true when a rect animation starts; startRectAnimation sets it false only when there is
     * no drawable.
     */
    boolean animating = false; // 矩形动画是否正在进行
    private ForwardingAnimatorListener openAnimationListener;
    /**
     * True after a non-null setImageDrawable or after any setImage call; hasImage returns it.
     */
    private boolean hasDrawable = false;

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(final Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * 自适应放大太长的图
     */
    public void zoomToFitTallImage() {
        // The default of 0.5 stays only when a size is zero, and then isTallImage is false, so no
        // animation uses it.
        float scale = 0.5f;
        final int srcWidth = getSWidth(); // 图片原始宽度
        final int srcHeight = getSHeight(); // 图片原始高度
        final int screenWidth = getWidth(); // ImageView组件宽度
        final int screenHeight = getHeight(); // ImageView组件高度
        // 任一尺寸为0时不计算缩放
        boolean overflow = srcWidth == 0 || srcHeight == 0 || screenWidth == 0
                || screenHeight == 0;

        if (!overflow) {
            // Fills the view width for portrait or square images and the view height for landscape
            // ones. Example: a 1000x4000 image in a 1080x1920 view gives 1080/1000 = 1.08.
            scale = srcWidth <= srcHeight ? (float) screenWidth / (float) srcWidth
                    : (float) screenHeight / (float) srcHeight;
        }

        int translateY = 0;

        // With no usable rect from startRectAnimation, the focus stays at y 0, the top of the
        // image.
        if (targetRect != null && !targetRect.isEmpty()) {
            final int top = targetRect.top;
            final int bottom = targetRect.bottom;
            final int rectHeight = bottom - top;

            // The focus Y, in image pixels, is 0 when the rect starts below the screen top.
            // Otherwise it is the screen centre's distance below the rect top, scaled by
            // srcHeight/rectHeight. Example: top -200, rect height 2000, screen 1920, image height
            // 4000 gives (960+200)*4000/2000 = 2320.
            if (top > 0) {
                translateY = 0;
            } else {
                translateY = (screenHeight / 2 - top) * srcHeight / rectHeight;
            }
        }

        // Tall means a height more than twice the width: 1000x4000 qualifies (4), but 1000x2000
        // does not (exactly 2). Landscape images never qualify, so only the width-filling scale is
        // ever animated.
        final boolean isTallImage = !overflow && ((float) srcHeight / srcWidth > 2f);

        if (isTallImage) {
            // srcWidth / 2 is integer division, so the horizontal focus is the image centre
            // rounded down.
            animateScale(scale, new PointF(srcWidth / 2, translateY))
                    .withEasing(1).withDuration(300)
                    .start();
        }
    }

    public boolean hasImage() {
        return hasDrawable;
    }

    public void setScaleLimits(float min, float max) {
        // Only stored here; the limits take effect on the next setImageDrawable, which passes them
        // to the base class. Both are -1 until this is called.
        maxScale = max;
        minScale = min;
    }

    public static interface ImageDrawableListener {
        /**
         * 在图片被设置到ImageView上时调用
         *
         * @param drawable 加载的目标{@link Drawable}
         */
        public void onDrawableSet(Drawable drawable);
    }

    private float minScale = -1.0f;
    private float maxScale = -1.0f;

    private ImageDrawableListener bitmapListener = null;
    private ZoomGestureListener gestureListener = null;

    public static interface ZoomGestureListener {
        /**
         * 处理onTap事件
         *
         * @param v 触发点击事件的{@link ZoomImageView}
         * @param x 坐标
         * @param y 坐标
         * @return 如果处理了该事件，则返回true，否则返回false
         */
        public boolean onTap(ZoomImageView v, double x, double y);

        /**
         * 处理onFling事件
         *
         * @param v         触发fling事件的{@link ZoomImageView}
         * @param e1        原始触摸点
         * @param e2        终止触摸点
         * @param velocityX 横向速度
         * @param velocityY 纵向速度
         * @return 如果处理了该事件，则返回true，否则返回false
         */
        public boolean onFling2(ZoomImageView v, MotionEvent e1, MotionEvent e2,
                                float velocityX, float velocityY);

        /**
         * 处理onScroll事件
         *
         * @param v         触发scroll事件的{@link ZoomImageView}
         * @param e1        原始触摸点
         * @param e2        终止触摸点
         * @param distanceX 横向距离
         * @param distanceY 纵向距离
         * @return 如果处理了该事件，则返回true，否则返回false
         */
        public boolean onScroll2(ZoomImageView v, MotionEvent e1, MotionEvent e2,
                                 float distanceX, float distanceY);
    }

    public void setOnSetImageBitmapListener(ImageDrawableListener bitmapListener) {
        this.bitmapListener = bitmapListener;
    }

    public void setOpenImageAnimationListener(ForwardingAnimatorListener animationListener) {
        this.openAnimationListener = animationListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The stored limits travel with the drawable. hasDrawable and the listener are updated
        // only after the base class has installed the drawable, so the listener sees the new
        // state.
        super.setImageDrawable(drawable, null, minScale, maxScale);
        //  设置完成之后再给bitmap set给Listener
        hasDrawable = drawable != null;
        if (bitmapListener != null) bitmapListener.onDrawableSet(drawable);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        // The external listener gets the event first, and the base handler runs only when it
        // returns false or none is set; onTap and onFling follow the same order.
        boolean handled = false;
        if (gestureListener != null) {
            handled = gestureListener.onScroll2(this, e1, e2, distanceX, distanceY);
        }
        if (!handled) {
            handled = super.onScroll(e1, e2, distanceX, distanceY);
        }
        return handled;
    }

    @Override
    protected void onTap(double x, double y) {
        boolean handled = false;
        if (gestureListener != null) {
            handled = gestureListener.onTap(this, x, y);
        }
        if (!handled) {
            super.onTap(x, y);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        boolean handled = false;
        if (gestureListener != null) {
            handled = gestureListener.onFling2(this, e1, e2, velocityX,
                    velocityY);
        }
        if (!handled) {
            handled = super.onFling(e1, e2, velocityX, velocityY);
        }
        return handled;
    }

    /**
     * 结束动画，然后执行runnable.run()方法
     */
    private void finishAnimation(boolean closeAnimation, final Runnable runnable) {
        // On close, dropping the animation matrix makes the image draw with only the base matrix
        // again.
        if (closeAnimation) {
            setDisplayMatrix(null); // 复原

        }

        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * 在目标矩形与当前图片显示区域之间执行矩阵动画
     */
    public boolean startRectAnimation(boolean openAnimation, final Runnable runnable, Rect tRect) {
        // Stored even when no animation runs, so zoomToFitTallImage later uses this rect for its
        // focus point.
        this.targetRect = tRect;
        Drawable drawable = getDrawable();

        if (null != drawable) {

            Matrix displayMatrix = getImageViewMatrix();

            if (null != displayMatrix) {
                // Maps the drawable bounds through the current image matrix to find where the
                // image sits on screen.
                Rect rect = drawable.getBounds();
                RectF drawableRectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
                RectF imageViewRectF = new RectF();

                displayMatrix.mapRect(imageViewRectF, drawableRectF);
                // Empty mapped bounds end the method with false: no callback, runnable or listener
                // is called, and animating is unchanged.
                if (!imageViewRectF.isEmpty()) {

                    RectF targetRectF = new RectF();
                    Matrix targetMatrix = new Matrix();
                    final Matrix originalMatrix = new Matrix();

                    targetRectF.left = tRect.left;
                    targetRectF.top = tRect.top;
                    targetRectF.right = tRect.right;
                    targetRectF.bottom = tRect.bottom;

                    // Ratios of target size to on-screen size on each axis. Example: an image
                    // shown at 1080x1920 with a 270x480 target gives 0.25 on both axes.
                    float factorX = targetRectF.width() / imageViewRectF.width();
                    float factorY = targetRectF.height() / imageViewRectF.height();

                    if (factorX != 0 && factorY != 0) {

                        // Translate, then scale: the later scale multiplies the translation, so
                        // dividing the target edge by the factor cancels it out. Example: screen
                        // left 0, target left 100, factor 0.25 gives a translation of 400, which
                        // the scale turns into 100.
                        targetMatrix.postTranslate(targetRectF.left / factorX - imageViewRectF.left,
                                targetRectF.top / factorY - imageViewRectF.top);

                        targetMatrix.postScale(factorX, factorY);

                        animating = true;

                        ValueAnimator rectAnim;
                        // Open runs from the target matrix to identity, so the rect grows into the
                        // normal frame; close runs from identity to the target, so the image
                        // shrinks into the rect.
                        if (openAnimation) {
                            rectAnim = ValueAnimator.ofObject(
                                    new MatrixEvaluator(), targetMatrix,
                                    originalMatrix);
                        } else {
                            rectAnim = ValueAnimator.ofObject(
                                    new MatrixEvaluator(), originalMatrix,
                                    targetMatrix);
                        }

                        rectAnim.addUpdateListener(new MatrixUpdateListener(this));

                        rectAnim.addListener(new RectAnimationListener(this, openAnimationListener, openAnimation, runnable));

                        rectAnim.setInterpolator(new DecelerateInterpolator());
                        rectAnim.setDuration(300);
                        rectAnim.start();

                        return true;
                    } else {
                        // A target rect with zero width or height makes a factor 0 and reaches
                        // this exception.
                        throw new IllegalArgumentException(
                                "animation rect can not be null!");
                    }
                }
            }

        } else {
            // With no drawable it finishes at once. The open flag is passed as finishAnimation's
            // close flag, so the matrix is cleared only when opening. The open listener is told
            // with a null animator, the runnable passed in is not run, and the method returns
            // false.
            finishAnimation(openAnimation, null);
            if (openAnimationListener != null) {
                openAnimationListener.onAnimationEnd(null);
            }
            animating = false;
        }

        return false;
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore bracket the concatenation, so the animation matrix adds to whatever the
        // base class draws and does not leak into later drawing.
        if (null != animationMatrix) {
            canvas.save();
            canvas.concat(animationMatrix);
        }

        super.onDraw(canvas);

        if (null != animationMatrix) canvas.restore();
    }

    final void setDisplayMatrix(Matrix matrix) {
        animationMatrix = matrix;
        // invalidate makes the next frame draw with the new matrix; null removes it.
        invalidate();
    }

    /**
     * 将所有回调转发给构造时传入的AnimatorListener
     */
    public static class ForwardingAnimatorListener implements
            Animator.AnimatorListener {
        /**
         * May be null; each callback checks it before forwarding.
         */
        Animator.AnimatorListener delegate;

        public ForwardingAnimatorListener(Animator.AnimatorListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (delegate != null)
                delegate.onAnimationStart(animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            if (delegate != null)
                delegate.onAnimationRepeat(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (delegate != null)
                delegate.onAnimationEnd(animation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (delegate != null)
                delegate.onAnimationCancel(animation);
        }
    }

    @Override
    public final void setImage(ImageRequest imageRequest) {
        // Marks an image as present before the base class gets the request; unlike
        // setImageDrawable, this path does not notify the drawable listener.
        hasDrawable = true;
        super.setImage(imageRequest);
    }
}
