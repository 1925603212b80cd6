/*
 * Animation listener that sets SettingView's hidden flag to true once the animation ends; start
 * and repeat events are ignored.
 */
package com.melnetro.android.reader.business.view;

import android.view.animation.Animation;

class SettingViewFadeInListener implements Animation.AnimationListener {

    final SettingView settingView;

    SettingViewFadeInListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag changes only after the animation has finished, not while it is still running.
        settingView.hidden = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
