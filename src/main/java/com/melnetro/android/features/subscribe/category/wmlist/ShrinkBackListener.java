/*
 * Listens to the 0.95 to 1.05 rebound step and, when it ends, starts the final 1.05 to 1.0 settle.
 * That last animation has no listener, so the chain stops there.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

// 压缩回放动画监听
class ShrinkBackListener implements Animation.AnimationListener {
    final FollowView view;
    final ScaleAnimation animation;

    ShrinkBackListener(FollowView view, ScaleAnimation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 不处理
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.rootLayout.startAnimation(this.animation); // 执行最后步骤
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // 不处理
    }
}
