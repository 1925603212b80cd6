/*
 * Hands each animated value to the spinner's updateProgress and then requests a redraw, so every
 * frame of the animator recalculates and redraws the arc.
 */
package com.melnetro.android.ui.drawable;

import android.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ProgressBase target;

    ProgressUpdateListener(ProgressBase target) {
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        target.updateProgress((float) animation.getAnimatedValue());
        target.invalidateSelf();
    }
}
