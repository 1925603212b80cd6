/*
 * Bridges the PopupWindow dismiss callback to the menu's stateListener, read at dismissal time, so
 * a listener set after show() is still told.
 */
package com.melnetro.android.ui.menu;

import android.widget.PopupWindow;

class MenuDismissListener implements PopupWindow.OnDismissListener {

    final BasePopupMenu popupMenu;

    MenuDismissListener(BasePopupMenu menu) {
        popupMenu = menu;
    }

    @Override
    public void onDismiss() {
        if (popupMenu.stateListener != null) {
            popupMenu.stateListener.onMenuDismissed();
        }
    }

}
