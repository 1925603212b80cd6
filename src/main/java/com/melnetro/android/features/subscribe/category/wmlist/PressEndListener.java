/*
 * Listens to the first, shrinking step of FollowView's press animation and starts the next scale
 * step on the root layout when it ends.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

// 缩小动作结束监听
class PressEndListener implements Animation.AnimationListener {
    final FollowView view;
    final ScaleAnimation animation;   // 第二步放大动画

    /**
     * animation is the step to start next, not the animation being listened to.
     */
    PressEndListener(FollowView view, ScaleAnimation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 不处理
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 执行第二步放大动画
        view.rootLayout.startAnimation(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // 不处理
    }
}
