/*
 * Read-only view of the open book's state: its basic info, its chapter list, the current index,
 * and whether it is paid and downloaded.
 */
package com.melnetro.android.reader.business.view;

import java.util.List;

import com.melnetro.android.reader.model.BookBasicInfo;
import com.melnetro.android.reader.model.ChapterItem;

public interface ReaderStatusCallback {

    BookBasicInfo getBookInfo();

    List<ChapterItem> getChapterList();

    boolean isPaid();

    boolean isDownloaded();

    int getCurrentIndex();
}
