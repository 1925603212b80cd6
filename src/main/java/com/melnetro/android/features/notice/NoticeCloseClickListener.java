/*
 * Dismisses its NoticeDialog when a click reaches onValidClick, which the shared SafeClickListener
 * base decides.
 */
package com.melnetro.android.features.notice;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class NoticeCloseClickListener extends SafeClickListener {
    final NoticeDialog dialog;

    NoticeCloseClickListener(NoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onValidClick(View v) {
        dialog.dismiss();
    }
}
