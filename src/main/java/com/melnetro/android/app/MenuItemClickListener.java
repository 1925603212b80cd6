/*
 * Relays a menu item click from the action bar to the page's onOptionsMenuItemSelected, which
 * hands it to any registered ActionBarInterface.
 */
package com.melnetro.android.app;

import com.melnetro.android.ui.menu.MenuItem;

class MenuItemClickListener implements MenuItem.OnMenuItemClickListener{
    final ActionBarPage actionBarPage;

    MenuItemClickListener(ActionBarPage actionBarPage) {
        this.actionBarPage = actionBarPage;
    }

    @Override
    public void onMenuItemClick(MenuItem mi) {
        actionBarPage.onOptionsMenuItemSelected(mi);
    }
}
