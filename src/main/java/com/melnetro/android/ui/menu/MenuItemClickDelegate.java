/*
 * Click owner for items that should close the menu. It dismisses first when the item allows it,
 * then forwards to the menu's current click listener, if any.
 */
package com.melnetro.android.ui.menu;

class MenuItemClickDelegate implements MenuItem.OnMenuItemClickListener {

    final BasePopupMenu popupMenu;

    MenuItemClickDelegate(BasePopupMenu menu) {
        popupMenu = menu;
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        if (item.closesMenuOnClick()) {
            popupMenu.dismiss();
        }
        if (popupMenu.itemClickListener != null) {
            popupMenu.itemClickListener.onMenuItemClick(item);
        }
    }

}
