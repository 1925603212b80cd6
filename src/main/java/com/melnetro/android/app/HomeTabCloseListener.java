/*
 * Closes the tab host activity when the attached view is clicked, by calling finish on it.
 */
package com.melnetro.android.app;

import android.view.View;

class HomeTabCloseListener implements View.OnClickListener {
    
    final HomeTabHostActivity activity;
    
    HomeTabCloseListener(HomeTabHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }    
}
