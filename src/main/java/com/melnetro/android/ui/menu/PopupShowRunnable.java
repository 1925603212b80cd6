/*
 * Deferred show step that BasePopupMenu.show posts to the anchor view. It calls showPopup with the
 * menu's window and swallows any exception, logging it only when DebugSwitch.DEBUG is set.
 */
package com.melnetro.android.ui.menu;

import android.util.Log;

import com.melnetro.android.DebugSwitch;

class PopupShowRunnable implements Runnable {

    final BasePopupMenu popupMenu;

    PopupShowRunnable(BasePopupMenu menu) {
        popupMenu = menu;
    }

    @Override
    public void run() {
        try {
            popupMenu.showPopup(popupMenu.popupWindow);
        } catch (Exception e) {
            if (DebugSwitch.DEBUG) {
                Log.w("PopupWindow", "Exception", e);
            }
        }
    }

}
