/*
 * Sets a view to GONE when its fade-out animation ends, then notifies an optional
 * AnimationEndListener.
 */
package com.melnetro.android.utils;

import android.view.View;
import android.view.animation.Animation;

/**
 * 淡出动画结束时隐藏View并回调
 */
class FadeOutAnimationListener implements Animation.AnimationListener {
    final AnimationUtils2.AnimationEndListener listener;
    final View view;

    FadeOutAnimationListener(AnimationUtils2.AnimationEndListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view is hidden before the callback runs, so the listener already sees it GONE. A
        // null view would throw here, before the listener is reached.
        view.setVisibility(View.GONE);
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
