/*
 * Calls the owning PageDialog's onDialogShow hook each time the dialog reports that it has
 * appeared.
 */
package com.melnetro.android.app;

import android.content.DialogInterface;

class PageDialogShowListener implements DialogInterface.OnShowListener {
    final PageDialog mOwner;

    PageDialogShowListener(PageDialog owner) {
        mOwner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        mOwner.onDialogShow();
    }
}
