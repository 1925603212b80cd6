/*
 * Forwards a click on an action-bar view to the owning ActionBar's menu item listener, passing the
 * MenuItem bound at construction, but only when ClickUtils accepts the click as a single click and
 * a listener is set.
 */
package com.melnetro.android.app;

import android.view.View;

import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.android.utils.ClickUtils;

class ActionBarClickListener implements View.OnClickListener {
    final ActionBar actionBar;
    final MenuItem item;

    ActionBarClickListener(ActionBar bar, MenuItem item) {
        this.actionBar = bar;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if(ClickUtils.isViewSingleClick(v)) {
            if(actionBar.menuItemClickListener != null) {
                actionBar.menuItemClickListener.onMenuItemClick(item);
            }
        }
    }
}
