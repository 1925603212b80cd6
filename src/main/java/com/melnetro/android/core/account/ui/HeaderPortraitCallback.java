/*
 * Passes a portrait loaded by PortraitManager to AccountHeaderView.setPortrait, which shows the
 * default head icon for a null bitmap.
 */
package com.melnetro.android.core.account.ui;

import android.graphics.Bitmap;

import com.melnetro.android.core.account.PortraitManager;

class HeaderPortraitCallback implements PortraitManager.PortraitCallback {
    final AccountHeaderView headerView;

    HeaderPortraitCallback(AccountHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onPortraitLoaded(Bitmap portrait) {
        headerView.setPortrait(portrait);
    }
}
