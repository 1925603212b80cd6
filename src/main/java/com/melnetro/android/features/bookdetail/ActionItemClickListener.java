/*
 * Routes taps on the action bar's item views to the bar's listener with the tapped item's id,
 * after dropping rapid repeat taps and taps on disabled items.
 */
package com.melnetro.android.features.bookdetail;

import android.view.View;

import com.melnetro.android.ui.AdapterLinearLayout;
import com.melnetro.android.utils.ClickUtils;

class ActionItemClickListener implements AdapterLinearLayout.OnItemClickListener {
    final BookActionBar menu;

    ActionItemClickListener(BookActionBar menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterLinearLayout adapterLinearLayout, View v, int position) {
        // A tap that ClickUtils treats as a double tap is ignored, so a quick second tap does not
        // fire the action twice.
        if (!ClickUtils.isNotDoubleTap()) {
            return;
        }
        // position indexes menu.items directly, which matches the order in which the adapter built
        // the views.
        BookActionBar.ActionItem actionItem = menu.items.get(position);
        if (!actionItem.enabled) {
            return;
        }
        if (menu.listener != null) {
            menu.listener.onActionClick(actionItem.id);
        }
    }
}
