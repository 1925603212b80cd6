/*
 * Builds BookMarkInfo records from two inputs: a reader position (ChapterRequest plus
 * PayBookInfo), or a PayBookInfo alone with no reading position. Both methods copy the same
 * book-level fields from PayBookInfo and stamp the read time from HttpHelper.getTimestamp(). Each
 * returns null instead of a partial record when its required input is missing.
 */
package com.melnetro.android.features.bookshelf.data;

import android.text.TextUtils;

import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.fetchutil.BookFetchUtils;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.reader.business.task.ChapterRequest;

public class BookMarkFactory {
    /**
     * Returns null unless both arguments are present. Book-level fields come from bookInfo, while
     * the position (chapter, order, offset, percent, offset type, format) comes from the request.
     */
    public static BookMarkInfo createFromReader(ChapterRequest request, PayBookInfo bookInfo) {
        BookMarkInfo bookMark = null;
        if (request != null && bookInfo != null) {
            bookMark = new BookMarkInfo();
            bookMark.setSource(bookInfo.getBookSource());
            bookMark.setTopClass(bookInfo.getBookTopClass());
            bookMark.setBookDiscount(bookInfo.getDisType());
            bookMark.setBookName(bookInfo.getBookName());
            bookMark.setBookId(request.getBookId());
            bookMark.setChapterId(request.getChapterId());
            bookMark.setOrderId(request.getOrderId());
            bookMark.setReadOffset(request.getReadOffset());
            bookMark.setChapterName(request.getChapterName());
            // An empty book cover falls back to the request's image URL, so the mark still gets a
            // cover URL when the request carries one.
            bookMark.setCoverUrl(TextUtils.isEmpty(bookInfo.getBookCover())
                    ? request.getImageUrl() : bookInfo.getBookCover());
            bookMark.setReadPercent(request.getReadPercent());
            bookMark.setReadTime(HttpHelper.getTimestamp());
            bookMark.setOffsetType(request.getOffsetType());
            bookMark.setFormat(request.getFormat());
            bookMark.setMaxChapter(bookInfo.getMaxChapterNum());
        }
        return bookMark;
    }

    /**
     * Requires a non-empty book id; the record starts at the first chapter with offset 0.
     */
    public static BookMarkInfo createFromDownload(PayBookInfo bookInfo) {
        BookMarkInfo bookMark = null;
        if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getBookId())) {
            bookMark = new BookMarkInfo();
            bookMark.setSource(bookInfo.getBookSource());
            bookMark.setTopClass(bookInfo.getBookTopClass());
            bookMark.setBookDiscount(bookInfo.getDisType());
            bookMark.setBookName(bookInfo.getBookName());
            bookMark.setBookId(bookInfo.getBookId());
            bookMark.setChapterId(bookInfo.getFirstChapterId());
            bookMark.setReadOffset(0L);
            bookMark.setChapterName(bookInfo.getFirstChapterName());
            bookMark.setCoverUrl(bookInfo.getBookCover());
            // Percent -1 and order id 0 are fixed starting values here, where createFromReader
            // takes them from the request.
            bookMark.setReadPercent(-1);
            bookMark.setReadTime(HttpHelper.getTimestamp());
            bookMark.setOrderId(0);
            String formats = bookInfo.getPubFormats();
            // The publication format string goes through stripAfterComma before it is stored as
            // the single format field.
            formats = BookFetchUtils.stripAfterComma(formats);
            bookMark.setFormat(formats);
        }
        return bookMark;
    }
}
