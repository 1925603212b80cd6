/*
 * Sends a click on the action bar's left zone to the owning page's onActionBarBackPressed.
 */
package com.melnetro.android.app;

import android.view.View;

class ActionBarBackListener implements View.OnClickListener{
    final ActionBarPage actionBarPage;

    ActionBarBackListener(ActionBarPage actionBarPage){
        this.actionBarPage = actionBarPage;
    }

    @Override
    public void onClick(View v) {
        actionBarPage.onActionBarBackPressed();
    }
}
