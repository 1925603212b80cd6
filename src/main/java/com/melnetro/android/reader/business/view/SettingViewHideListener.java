/*
 * Animation listener that calls SettingView.hideAll when the animation ends, so the views are
 * hidden only after the animation has played out; start and repeat events are ignored.
 */
package com.melnetro.android.reader.business.view;

import android.view.animation.Animation;

class SettingViewHideListener implements Animation.AnimationListener {

    final SettingView settingView;

    SettingViewHideListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        settingView.hideAll();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
