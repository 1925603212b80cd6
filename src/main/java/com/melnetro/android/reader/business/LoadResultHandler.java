/*
 * Main-thread receiver for LoadChapterTask results. Message 1001 performs the page turn; 1002
 * cancels the turn and then turns to the SPECIFIED direction without a loading indicator. Each
 * acts only when the message's chapter id equals ChapterLoader.currentChapterId and no turn is
 * under way.
 */
package com.melnetro.android.reader.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melnetro.android.reader.ReaderDirection;
import com.melnetro.android.reader.view.CancelType;

class LoadResultHandler extends Handler {
    final ChapterLoader owner;

    LoadResultHandler(ChapterLoader chapterLoader, Looper mainLooper) {
        super(mainLooper);
        this.owner = chapterLoader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001: {
                String chapterId = (String) msg.obj;
                if (owner.currentChapterId == null || !owner.currentChapterId.equals(chapterId)) {
                    return;
                }
                // arg1 is the ordinal written by applyLoadedChapter, and an arg2 of 1 means show a
                // loading indicator.
                ReaderDirection direction = ReaderDirection.values()[msg.arg1];
                boolean showLoading = msg.arg2 == 1;
                // If a turn is already running, the message is dropped and nothing requeues it.
                if (!owner.readerHost.isPageTurning()) {
                    owner.readerHost.turnPage(direction, showLoading);
                }
                break;
            }
            case 1002: {
                String chapterId = (String) msg.obj;
                if (owner.currentChapterId != null && owner.currentChapterId.equals(chapterId)) {
                    CancelType type = CancelType.values()[msg.arg1];
                    if (!owner.readerHost.isPageTurning()) {
                        owner.readerHost.cancelTurn(type);
                        owner.readerHost.turnPage(ReaderDirection.SPECIFIED, false);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
