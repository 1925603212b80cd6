/*
 * Static helpers that move book data into reader model objects. fromBookInfo copies a
 * ChapterDetail into a ChapterItem, and setBookFormats hands a BookModel a copy of a PayBookInfo.
 */
package com.melnetro.android.reader.business;

import com.melnetro.android.bookinfo.ChapterDetail;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.ChapterItem;

public class BookConverter {

    /**
     * 将ChapterDetail转换成可供阅读器使用的ChapterItem
     */
    public static ChapterItem fromBookInfo(ChapterDetail chapterDetail, String chapterName) {
        // A null detail gives a null item, so callers must check the result.
        if (chapterDetail == null) {
            return null;
        }
        ChapterItem chapterItem = new ChapterItem();
        // The parser keeps the order in chapterVersion and the volume/chapter marker in chapterIndex.
        chapterItem.setChapterIndex(chapterDetail.getChapterVersion());
        chapterItem.setBookId(chapterDetail.getBookId());
        chapterItem.setChapterKey(chapterDetail.getChapterId());
        // The name comes from the caller, not from chapterDetail.
        chapterItem.setChapterName(chapterName);
        chapterItem.setStartOffset(chapterDetail.getStartOffset());
        chapterItem.setEndOffset(chapterDetail.getEndOffset());
        // Several slots are filled from differently named source fields: wordCount goes to
        // lineCount, discount to progress and paid to readPosition.
        chapterItem.setLineCount(chapterDetail.getWordCount());
        chapterItem.setProgress(chapterDetail.getDiscount());
        chapterItem.setReadPosition(chapterDetail.getPaid());

        chapterItem.setChapterUrl(chapterDetail.getChapterUrl());

        return chapterItem;
    }

    public static void  setBookFormats(BookModel bookModel ,PayBookInfo mPayBookInfo){
        // Nothing happens unless both arguments are non-null.
        if (mPayBookInfo != null&&bookModel!=null){
            // The model receives copy() of the info rather than the caller's instance.
            PayBookInfo payBookInfo = mPayBookInfo.copy();
            bookModel.setOnlineBook(payBookInfo);
        }
    }
}
