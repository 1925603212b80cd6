/*
 * Keeps the spinner continuous across animator cycles. A start clears the cycle count. Each repeat
 * saves the current start angle as the next cycle's base, moves the start to the end angle, and
 * counts one more cycle.
 */
package com.melnetro.android.ui.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ProgressAnimatorListener extends AnimatorListenerAdapter {
    final CircularProgressDrawable owner;

    ProgressAnimatorListener(CircularProgressDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        owner.completedRotations = 0.0F;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
        owner.saveStartAngle();
        // saveStartAngle must run before this assignment, because it reads startAngle.
        owner.startAngle = owner.endAngle;
        owner.completedRotations += 1.0F;
    }
}
