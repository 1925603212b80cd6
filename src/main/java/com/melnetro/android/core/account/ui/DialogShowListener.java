/*
 * Sets AccountInvalidTipActivity's static showing flag once its dialog is on screen, so later show
 * calls return early until onDestroy clears it.
 */
package com.melnetro.android.core.account.ui;

import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {
    final AccountInvalidTipActivity activity;

    DialogShowListener(AccountInvalidTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AccountInvalidTipActivity.setDialogShowing(true);
    }
}
