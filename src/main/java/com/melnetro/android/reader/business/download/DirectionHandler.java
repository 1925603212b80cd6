/*
 * Runs DownloadManager's load results on this handler's thread and turns the reader's page, acting
 * only on code 1001 and only while the message's chapter index still equals the manager's
 * chapterId.
 */
package com.melnetro.android.reader.business.download;

import android.os.Handler;
import android.os.Message;

import com.melnetro.android.reader.ReaderDirection;

class DirectionHandler extends Handler {
    final DownloadManager manager;

    DirectionHandler(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001: {
                int chapterId = (Integer) msg.obj;
                if (manager.chapterId == chapterId) {
                    // arg1 is a ReaderDirection ordinal, and an arg2 of 1 marks the turn as
                    // completed.
                    ReaderDirection direction = ReaderDirection.values()[msg.arg1];
                    boolean turnCompleted = (msg.arg2 == 1);
                    manager.readerApi.turnPage(direction, turnCompleted);
                }
                break;
            }
        }
    }
}
