/*
 * Closes the settings view when a click lands on SettingView's root view itself; clicks reported
 * for any other view are ignored.
 */
package com.melnetro.android.reader.business.view;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class SettingViewRootClickListener extends SafeClickListener {

    final SettingView settingView;

    SettingViewRootClickListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onValidClick(View view) {
        if (view == settingView.mRootView) {
            settingView.hideSettingView();
        }
    }
}
