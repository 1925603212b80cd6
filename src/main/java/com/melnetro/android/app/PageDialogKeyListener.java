/*
 * Routes key events from the dialog to PageDialog.onDialogKey, whose boolean result decides
 * whether the dialog treats the key as handled.
 */
package com.melnetro.android.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PageDialogKeyListener implements DialogInterface.OnKeyListener {
    final PageDialog mOwner;

    PageDialogKeyListener(PageDialog owner) {
        mOwner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return mOwner.onDialogKey(keyCode, event);
    }
}
