/*
 * Public static entry points that open the reader from a bookmark, a book info record or a JSON
 * object. Each one turns its input into a ReaderBook and hands it to startReader, which posts an
 * OpenReaderTask to the UI thread; that task caches the data and launches the reader. If the
 * activity is null, or the conversion yields null because the input is missing or has an empty
 * book id, nothing is opened and no error is raised. Debug builds log the inputs first.
 */
package com.melnetro.android.reader.api;

import android.app.Activity;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.core.browser.js.JsonArgs;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.reader.business.book.ReaderBook;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import org.json.JSONObject;

public class ReadBookApi {

    /**
     * 打开阅读器
     * @param activity        当前Activity
     * @param bookMarkInfo    书签信息
     * @param curCatalogIndex 当前目录索引
     */
    public static void openReaderAtIndex(Activity activity, BookMarkInfo bookMarkInfo, int curCatalogIndex) {
        // Logging runs only when the debug switch is on, and the catalog index is added only for a
        // non-null bookmark.
        if (DebugSwitch.DEBUG) {
            Logger.error("ReadBookApi", "openReader:bookMarkInfo=" + (bookMarkInfo == null ? "null" : (bookMarkInfo.toString() + ",curCatalogIndex=" + curCatalogIndex)));
        }
        ReaderBook params = toReaderBook(bookMarkInfo);
        // toReaderBook returns null for a missing bookmark or an empty book id, so the index is
        // set only on a real object; startReader then ignores the null.
        if (params != null) {
            params.setCatalogIndex(curCatalogIndex);
        }
        startReader(activity, params, null);
    }

    /**
     * 打开阅读器
     * @param activity     当前Activity
     * @param bookMarkInfo 书签信息
     */
    public static void openReaderByMark(Activity activity, BookMarkInfo bookMarkInfo) {
        if (DebugSwitch.DEBUG) {
            Logger.error("ReadBookApi", "openReader:bookMarkInfo=" + (bookMarkInfo == null ? "null" : bookMarkInfo.toString()));
        }
        startReader(activity, toReaderBook(bookMarkInfo), null);
    }

    /**
     * 根据书籍数据打开阅读器
     * @param activity 当前Activity
     * @param mark     书签信息
     * @param info     书籍信息
     */
    public static void openReaderWithInfo(Activity activity, BookMarkInfo mark, PayBookInfo info) {
        if (DebugSwitch.DEBUG) {
            Logger.error("ReadBookApi", "openReader:bookMarkInfo=" + (mark == null ? "null" : mark.toString()));
            Logger.error("ReadBookApi", "openReader:bookInfo=" + (info == null ? "null" : info.toString()));
        }
        startReader(activity, toReaderBook(mark), info);
    }

    /**
     * 根据书籍数据打开阅读器
     * @param activity 当前Activity
     * @param info     书籍信息
     */
    public static void openReaderByBook(Activity activity, PayBookInfo info) {
        if (DebugSwitch.DEBUG) {
            Logger.error("ReadBookApi", "openReader:bookInfo=" + (info == null ? "null" : info.toString()));
        }
        // The same PayBookInfo is both converted and passed through, so the reader also gets the
        // full record through the cache.
        startReader(activity, toReaderBookInfo(info), info);
    }

    /**
     * 启动阅读器
     * @param activity     当前Activity
     * @param readerParams 阅读参数
     * @param bookInfo     书籍信息
     */
    public static void startReader(Activity activity, ReaderBook readerParams, PayBookInfo bookInfo) {
        // bookInfo may be null; only the activity and the reader parameters are required.
        if (activity != null && readerParams != null) {
            // Posted to the UI thread so that startActivity and the transition animation run
            // there, whichever thread calls this.
            CommonUtils.runOnUiThread(new OpenReaderTask(activity, readerParams, bookInfo));
        }
    }

    public static void openReaderFromJson(Activity activity, JSONObject data) {
        // Null data opens nothing.
        if (data != null) {
            JsonArgs jsonArgs = new JsonArgs(data);
            String bookId = jsonArgs.getString("bookId");
            // When appMarkFirst is true, a saved bookmark for bookId is preferred. When it is
            // false, or no bookmark is stored, a new one is built from the JSON fields such as
            // cId, cName, percent and bookSource.
            boolean appMarkFirst = jsonArgs.getBoolean("appMarkFirst");
            BookMarkInfo bookMark = null;
            if (appMarkFirst) {
                bookMark = BookMarkManager.getInstance().getBookMark(bookId);
            }
            if (!appMarkFirst || bookMark == null) {
                bookMark = new BookMarkInfo();
                bookMark.setBookId(jsonArgs.getString("bookId"));
                bookMark.setBookName(jsonArgs.getString("bookName"));
                bookMark.setTopClass(jsonArgs.getInt("topClass"));
                bookMark.setChapterId(jsonArgs.getString("cId"));
                bookMark.setChapterName(jsonArgs.getString("cName"));
                bookMark.setCoverUrl(jsonArgs.getString("imgUrl"));
                bookMark.setFormat(jsonArgs.getString("format"));
                bookMark.setOrderId(jsonArgs.getInt("orderId"));
                bookMark.setReadPercent(jsonArgs.getInt("percent"));
                bookMark.setSource(jsonArgs.getInt("bookSource"));
            }
            // Both paths end in openReaderByMark, so a JSON object with an empty bookId still
            // opens nothing.
            openReaderByMark(activity, bookMark);
        }
    }

    private static ReaderBook toReaderBook(BookMarkInfo mark) {
        if (mark == null || TextUtils.isEmpty(mark.getBookId())) {
            return null;
        }
        ReaderBook readerBook = new ReaderBook();
        readerBook.setBookId(mark.getBookId());
        readerBook.setBookName(mark.getBookName());
        String cid = mark.getChapterId();
        // An empty or null chapter id becomes "0", so this path always gives the reader a
        // non-empty chapter id.
        readerBook.setChapterId(TextUtils.isEmpty(cid) ? "0" : cid);
        readerBook.setChapterName(mark.getChapterName());
        readerBook.setReadPercent(mark.getReadPercent());
        // The read offset is narrowed to int by the cast.
        readerBook.setReadOffset((int) mark.getReadOffset());
        // Source goes into buyCount and top class into freeCount, which is the same mapping
        // toReaderBookInfo uses for book source and top class.
        readerBook.setBuyCount(mark.getSource());
        readerBook.setFreeCount(mark.getTopClass());
        readerBook.setImageUrl(mark.getCoverUrl());
        readerBook.setOrderId(mark.getOrderId());
        readerBook.setFormat(mark.getFormat());
        readerBook.setOffsetType(mark.getOffsetType());
        return readerBook;
    }

    private static ReaderBook toReaderBookInfo(PayBookInfo info) {
        if (info == null || TextUtils.isEmpty(info.getBookId())) {
            return null;
        }
        ReaderBook readerBook = new ReaderBook();
        readerBook.setBookId(info.getBookId());
        readerBook.setBookName(info.getBookName());
        // Opening from book info starts at the first chapter; no read percent, offset or catalog
        // index is set here.
        readerBook.setChapterId(info.getFirstChapterId());
        readerBook.setChapterName(info.getFirstChapterName());
        readerBook.setBuyCount(info.getBookSource());
        readerBook.setFreeCount(info.getBookTopClass());
        readerBook.setImageUrl(info.getBookCover());
        readerBook.setPubFormats(info.getPubFormats());
        return readerBook;
    }
}
