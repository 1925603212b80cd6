/*
 * Routes valid clicks from the bottom bar to BottomView, switching day and night mode only when
 * the clicked view is its dayNightSwitch.
 */
package com.melnetro.android.reader.business.view;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class BottomClickListener extends SafeClickListener {

    final BottomView bottomView;

    BottomClickListener(BottomView bottomView) {
        this.bottomView = bottomView;
    }

    @Override
    public void onValidClick(View v) {
        if (v == bottomView.dayNightSwitch) {// 日夜间切换
            bottomView.switchDayNight();
        }
    }

}
