/*
 * Forwards each layout pass of a LayoutWatchRelativeLayout, with its changed flag and bounds, to
 * the page's onRootViewLayout and on to any ActionBarInterface.
 */
package com.melnetro.android.app;

import com.melnetro.android.ui.LayoutWatchRelativeLayout;

class RootLayoutListener implements LayoutWatchRelativeLayout.OnLayoutListener {
    final ActionBarPage actionBarPage;

    RootLayoutListener(ActionBarPage actionBarPage) {
        this.actionBarPage = actionBarPage;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        actionBarPage.onRootViewLayout(changed, l, t, r, b);
    }
}
