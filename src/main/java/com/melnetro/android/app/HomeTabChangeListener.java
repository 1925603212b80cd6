/*
 * Passes each tab switch of the TabHost, with the new tab id, on to
 * HomeTabHostActivity.onTabChanged.
 */
package com.melnetro.android.app;

import android.widget.TabHost;

class HomeTabChangeListener implements TabHost.OnTabChangeListener {
    
    final HomeTabHostActivity activity;
    
    HomeTabChangeListener(HomeTabHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        activity.onTabChanged(tabId);
    }    
}
