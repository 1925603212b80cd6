/*
 * Relays a double-click on the action bar to the page's onActionBarDoubleClick, which passes it on
 * to any registered ActionBarInterface.
 */
package com.melnetro.android.app;

import android.view.View;

class ActionBarDoubleClickListener implements ActionBar.OnDoubleClickListener{
    final ActionBarPage actionBarPage;

    ActionBarDoubleClickListener(ActionBarPage actionBarPage) {
        this.actionBarPage = actionBarPage;
    }

    @Override
    public void onDoubleClick(View view) {
        actionBarPage.onActionBarDoubleClick();
    }
}
