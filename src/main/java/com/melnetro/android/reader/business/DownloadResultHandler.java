/*
 * Main-thread receiver for finished image downloads. Message 1004 carries the DownloadInfo, and
 * handling it removes that page entry from the reader.
 */
package com.melnetro.android.reader.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melnetro.android.reader.model.DownloadInfo;

class DownloadResultHandler extends Handler {
    final ChapterLoader owner;

    DownloadResultHandler(ChapterLoader owner, Looper mainLooper) {
        super(mainLooper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1004: {
                DownloadInfo item = (DownloadInfo) msg.obj;
                // While a page turn is in progress the message is ignored and not re-sent, so that
                // entry stays.
                if (item != null && !this.owner.readerHost.isPageTurning()) {
                    this.owner.readerHost.removePage(item);
                }
                break;
            }
            default:
                break;
        }
    }
}
