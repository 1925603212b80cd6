/*
 * Runs download-completion messages on the thread that created it, removing each finished page's
 * DownloadInfo from the reader through the manager's readerApi; other message codes are ignored.
 */
package com.melnetro.android.reader.business.download;

import android.os.Handler;
import android.os.Message;

class DownloadResultHandler extends Handler {
    final DownloadManager manager;

    DownloadResultHandler(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1004: {
                com.melnetro.android.reader.model.DownloadInfo entity = (com.melnetro.android.reader.model.DownloadInfo) msg.obj;
                // A null obj is skipped.
                if (entity != null) {
                    manager.readerApi.removePage(entity);
                }
                break;
            }
        }
    }
}
