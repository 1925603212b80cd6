/*
 * Forwards the dialog's layout changes as four edge values to PageDialog.onInsetsChanged, passing
 * null as the view because this callback supplies none.
 */
package com.melnetro.android.app;

import com.melnetro.android.ui.dialog.AlertDialog;

class PageDialogInsetsListener implements AlertDialog.LayoutListener {
    final PageDialog mOwner;

    PageDialogInsetsListener(PageDialog owner) {
        mOwner = owner;
    }

    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom) {
        mOwner.onInsetsChanged(null, left, top, right, bottom);
    }
}
