/*
 * Starts a manual, non-silent download using the version and URL held by the confirm listener.
 */
package com.melnetro.android.features.update;

class DownloadStartRunnable implements Runnable {

    final ConfirmClickListener parent;

    DownloadStartRunnable(ConfirmClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ApkDownloader.downloadApk(parent.version, parent.url, false);
    }
}
