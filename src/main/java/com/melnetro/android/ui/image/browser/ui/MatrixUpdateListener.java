package com.melnetro.android.ui.image.browser.ui;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

/**
 * Draws each frame of a rect animation with the animated matrix.
 */
class MatrixUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ZoomImageView imageView;

    MatrixUpdateListener(ZoomImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The evaluator reuses one matrix, so a copy is kept.
        imageView.setDisplayMatrix(new Matrix((Matrix) animation.getAnimatedValue()));
    }
}
