/*
 * Forwards the menu dialog's dismissal to ReaderMenuDialog.onDialogDismissed, which clears its
 * showing flag.
 */
package com.melnetro.android.reader.view;

import android.content.DialogInterface;

class MenuDismissListener implements DialogInterface.OnDismissListener {

    final ReaderMenuDialog owner;

    MenuDismissListener(ReaderMenuDialog host) {
        this.owner = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.onDialogDismissed();
    }

}
