package com.melnetro.android.ui.image.browser.ui;

import android.animation.Animator;

/**
 * End of a rect animation: an opening one gives the image back its own matrix, a closing one
 * keeps the image at the target rect; then the runnable runs and the outside listener hears it.
 */
class RectAnimationListener implements Animator.AnimatorListener {

    final ZoomImageView imageView;
    final ZoomImageView.ForwardingAnimatorListener listener;
    final boolean openAnimation;
    final Runnable runnable;

    RectAnimationListener(ZoomImageView imageView, ZoomImageView.ForwardingAnimatorListener listener,
                          boolean openAnimation, Runnable runnable) {
        this.imageView = imageView;
        this.listener = listener;
        this.openAnimation = openAnimation;
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (listener != null) {
            listener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        imageView.animating = false;
        if (openAnimation) {
            imageView.setDisplayMatrix(null);
        }
        if (runnable != null) {
            runnable.run();
        }
        if (listener != null) {
            listener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        imageView.animating = false;
        if (listener != null) {
            listener.onAnimationCancel(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (listener != null) {
            listener.onAnimationRepeat(animation);
        }
    }
}
