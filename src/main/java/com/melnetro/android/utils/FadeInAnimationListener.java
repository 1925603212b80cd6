/*
 * Passes the end of a fade-in animation on to an optional AnimationEndListener and leaves the
 * view's visibility as it is.
 */
package com.melnetro.android.utils;

import android.view.animation.Animation;

/**
 * 淡入动画结束时回调
 */
class FadeInAnimationListener implements Animation.AnimationListener {
    /**
     * May be null; the animation end is then ignored and nothing is called.
     */
    final AnimationUtils2.AnimationEndListener listener;

    FadeInAnimationListener(AnimationUtils2.AnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
