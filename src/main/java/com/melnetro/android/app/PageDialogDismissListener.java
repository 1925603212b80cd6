/*
 * Tells a PageDialog that its dialog was dismissed: it first runs the page's onDialogDismiss hook,
 * then the owner's extra dismiss listener if one is set.
 */
package com.melnetro.android.app;

import android.content.DialogInterface;

class PageDialogDismissListener implements DialogInterface.OnDismissListener {
    final PageDialog mOwner;

    PageDialogDismissListener(PageDialog owner) {
        mOwner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mOwner.onDialogDismiss();

        if (mOwner.mOnDismissListener != null) {
            mOwner.mOnDismissListener.onDismiss(dialog);
        }
    }
}
