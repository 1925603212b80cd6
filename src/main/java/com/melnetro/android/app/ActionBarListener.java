/*
 * Relays item updates from a BasePopupMenu to the ActionBar's menuItemsUpdateListener, which is
 * read at each call, so a listener set or cleared later takes effect; while it is null, updates
 * are dropped.
 */
package com.melnetro.android.app;

import com.melnetro.android.ui.menu.BasePopupMenu;
import com.melnetro.android.ui.menu.MenuItem;

import java.util.List;

class ActionBarListener implements BasePopupMenu.OnMenuItemsUpdateListener {
    final ActionBar actionBar;

    ActionBarListener(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onItemsUpdated(List<MenuItem> items) {
        if(actionBar.menuItemsUpdateListener != null) {
            actionBar.menuItemsUpdateListener.onItemsUpdated(items);
        }

    }
}
