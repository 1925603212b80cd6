/*
 * Finishes the share activity when the platform dialog is cancelled. No ShareCallback is called on
 * this path.
 */
package com.bravadex.android.service.share;

import android.content.DialogInterface;

class ShareCancelHandler implements DialogInterface.OnCancelListener {

    final ShareBaseActivity activity;

    ShareCancelHandler(ShareBaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}
