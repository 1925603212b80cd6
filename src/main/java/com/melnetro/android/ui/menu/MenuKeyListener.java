/*
 * Closes the menu when back or menu is released on the focused menu view and passes the event to
 * the menu's keyListener if set. The event is consumed. Key presses and other keys return false,
 * so normal handling continues.
 */
package com.melnetro.android.ui.menu;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {

    final BasePopupMenu popupMenu;

    MenuKeyListener(BasePopupMenu menu) {
        popupMenu = menu;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
            popupMenu.dismiss();

            if (popupMenu.keyListener != null) {
                popupMenu.keyListener.onKey(v, keyCode, event);
            }

            return true;
        }

        return false;
    }
}
