/*
 * Handles the confirm button of a NoticeDialog. It closes the dialog and then asks it to open its
 * jump URL, which happens in a task posted to the main handler, after this handler returns.
 */
package com.melnetro.android.features.notice;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class NoticeConfirmClickListener extends SafeClickListener {

    final NoticeDialog dialog;

    NoticeConfirmClickListener(NoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onValidClick(View view) {
        dialog.dismiss();
        dialog.openUrl();
    }
}
