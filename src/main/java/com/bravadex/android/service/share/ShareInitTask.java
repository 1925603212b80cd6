/*
 * Runs the activity's delayed setup: it installs the loading dialog first, then shares or shows
 * the dialog.
 */
package com.bravadex.android.service.share;

class ShareInitTask implements Runnable {

    final ShareBaseActivity activity;

    ShareInitTask(ShareBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This order keeps Config.dialog set before any share action starts.
        activity.initLoadingDialog();
        activity.shareOrShowDialog();
    }
}
