/*
 * Sets a view to GONE when its slide-out animation ends, then notifies an optional
 * AnimationEndListener.
 */
package com.melnetro.android.utils;

import android.view.View;
import android.view.animation.Animation;

/**
 * 滑出动画结束时隐藏View并回调
 */
class SlideOutAnimationListener implements Animation.AnimationListener {
    final View view;
    final AnimationUtils2.AnimationEndListener listener;

    /**
     * The parameter order is (view, listener), the reverse of FadeOutAnimationListener; callers
     * must match it. The view is hidden before the listener is called.
     */
    SlideOutAnimationListener(View view, AnimationUtils2.AnimationEndListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
