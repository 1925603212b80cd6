/*
 * Passes the dialog's keyboard open or close callback to PageDialog.onDialogCallback, along with
 * the dialog and whether the keyboard is open.
 */
package com.melnetro.android.app;

import com.melnetro.android.ui.dialog.AlertDialog;

class PageDialogCallbackListener implements AlertDialog.KeyboardListener {
    final PageDialog mOwner;

    PageDialogCallbackListener(PageDialog owner) {
        mOwner = owner;
    }

    @Override
    public void onKeyboardChanged(AlertDialog dialog, boolean open) {
        mOwner.onDialogCallback(dialog, open);
    }
}
