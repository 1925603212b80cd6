/*
 * Turns a list row click into a menu item click. The row's item is looked up in the adapter and,
 * if enabled, handed to MenuListView.dispatchItemClick, which calls the item's owner.
 */
package com.melnetro.android.ui.menu;

import android.view.View;
import android.widget.AdapterView;

class MenuListItemClickListener implements AdapterView.OnItemClickListener {

    final MenuListView menuView;

    MenuListItemClickListener(MenuListView view) {
        menuView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItem item = (MenuItem) menuView.adapter.getItem(position);
        if (item != null && item.isEnabled()) {
            menuView.dispatchItemClick(item);
        }
    }

}
