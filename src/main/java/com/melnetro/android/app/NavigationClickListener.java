package com.melnetro.android.app;

import android.view.View;

/**
 * Opens or closes the action bar's overflow menu when its menu button is tapped.
 */
class NavigationClickListener implements View.OnClickListener {
    final ActionBar mActionBar;

    NavigationClickListener(ActionBar actionBar) {
        mActionBar = actionBar;
    }

    @Override
    public void onClick(View v) {
        mActionBar.toggleOverflowMenu();
    }
}
