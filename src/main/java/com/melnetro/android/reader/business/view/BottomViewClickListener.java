package com.melnetro.android.reader.business.view;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

/**
 * Maps each bottom bar item to a fixed code passed to settingService.setBrightness. Items are
 * matched by identity, so only one branch runs per click.
 */
class BottomViewClickListener extends SafeClickListener {

    final BottomView bottomView;

    BottomViewClickListener(BottomView bottomView) {
        this.bottomView = bottomView;
    }

    @Override
    public void onValidClick(View v) {
        // A click does nothing when settingService is null.
        if (bottomView.moreItem == v) {
            if (bottomView.settingService != null) {
                bottomView.settingService.setBrightness(4);
            }
        } else if (bottomView.catalogItem == v) {
            if (bottomView.settingService != null) {
                bottomView.settingService.setBrightness(1);
            }
        } else if (bottomView.fontStyleItem == v) {
            if (bottomView.settingService != null) {
                bottomView.settingService.setBrightness(2);
            }
        } else if (bottomView.brightnessItem == v) {
            if (bottomView.settingService != null) {
                bottomView.settingService.setBrightness(3);
            }
        }
    }
}
