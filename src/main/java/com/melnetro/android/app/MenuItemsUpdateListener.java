/*
 * Passes the updated item list reported by the popup menu to the page's onUpdateOptionsMenuItems,
 * which forwards it to the ActionBarInterface if one is set.
 */
package com.melnetro.android.app;

import com.melnetro.android.ui.menu.BasePopupMenu;
import com.melnetro.android.ui.menu.MenuItem;

import java.util.List;

class MenuItemsUpdateListener implements BasePopupMenu.OnMenuItemsUpdateListener{
    final ActionBarPage actionBarPage;

    MenuItemsUpdateListener(ActionBarPage actionBarPage) {
        this.actionBarPage = actionBarPage;
    }

    @Override
    public void onItemsUpdated(List<MenuItem> list) {
        actionBarPage.onUpdateOptionsMenuItems(list);
    }

}
