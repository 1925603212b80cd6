/*
 * Implements the reader's cache-store interface with a catalog data source, a reader controller
 * and the UI callback. Chapter lookups go straight to the data source. open and release each chain
 * a worker-thread catalog load with a UI-thread task that hands the resulting list to the
 * controller. Book records come from the local database or a loader, chapter text goes through the
 * chapter cache helpers, and savePages picks chapters to queue for the cache writer.
 * isContentCached answers from the data source, or from catalogLoaded for other page values.
 */
package com.melnetro.android.reader.business;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.bookinfo.ApiResult;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.cache.api.BookCacheStore;
import com.melnetro.android.reader.ReaderDirection;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.business.chapter.ChapterFetcher;
import com.melnetro.android.reader.business.task.ChapterRequest;
import com.melnetro.android.reader.business.catalog.NovelBookCatalogManager;
import com.melnetro.android.reader.business.catalog.ReaderDataSource;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

public class ReaderDataManager implements BookCacheStore {
    private final ReaderCallback callback;
    final ChapterRequest bookInfo;
    final ReaderDataSource catalogModel;
    final ReaderController readerController;

    /**
     * Created on the first release call and kept afterwards, so later release calls queue on the
     * same manager; onDestroy quits it.
     */
    TaskManager catalogTaskManager;
    boolean catalogLoaded = false;

    public ReaderDataManager(ReaderCallback callback, ChapterRequest bookInfo, ReaderDataSource catalogModel,
                             ReaderController readerController) {
        this.callback = callback;
        this.bookInfo = bookInfo;
        this.catalogModel = catalogModel;
        this.readerController = readerController;
    }

    @Override
    public ChapterItem getChapter(String s, String s1, String s2) {
        // Only the third argument reaches the data source; s and s1 are ignored.
        return catalogModel.findChapter(s2);
    }

    @Override
    public List<ChapterItem> listPages(String s, String s1, int i, int i1) {
        // Looks up the range from i to i1 alone; the two string arguments are ignored.
        return catalogModel.getChapterRange(i, i1);
    }

    @Override
    public ChapterItem getChapterAlt(String s, String s1, String s2) {
        // Searches by key with zero for the other two arguments, then turns a non-empty result
        // into the model of its first chapter. No match, or no chapters, gives null.
        CatalogResult res = catalogModel.findChapterByKey(s2, 0L, 0);
        if (res != null && res.chapters != null && !res.chapters.isEmpty()) {
            ChapterItem item = NovelBookCatalogManager.toFirstChapterModel(res.chapters);
            return item;
        }

        return null;
    }

    // Queues the chapter before the current one and all following ones that still need caching.
    @Override
    public void savePages(List<ChapterItem> list, int pages) {
        List<String> keys = new ArrayList<>();
        // Example: pages 3 in a six-item list checks index 2, then 4 and 5, and index 3 itself is
        // never queued. A chapter qualifies when its line count or read position is 1 and its end
        // offset is not 1. A pages value of 0 skips the previous-chapter check.
        int previousIndex = pages - 1;
        int size = list.size();
        if (previousIndex >= 0 && previousIndex < size) {
            ChapterItem preChapter = list.get(previousIndex);
            if ((1 == preChapter.getLineCount() || 1 == preChapter.getReadPosition()) && 1 != preChapter.getEndOffset()) {
                keys.add(preChapter.getChapterKey());
            }
        }

        int nextIndex = pages + 1;
        for (int i = nextIndex; i < size; i++) {
            ChapterItem chapter = list.get(i);
            if ((1 == chapter.getLineCount() || 1 == chapter.getReadPosition()) && 1 != chapter.getEndOffset()) {
                keys.add(chapter.getChapterKey());
            }
        }

        if (keys.size() > 0) {
            // The data source filters the keys, and writing starts only for the keys that remain.
            List<String> newList = catalogModel.filterChapters(keys);
            if (newList != null && newList.size() > 0) {
                ChapterCacheWriter.getInstance().startWriting(catalogModel,
                        bookInfo.getBookId(), bookInfo.getUserId(), newList);
            }
        }
    }

    @Override
    public ChapterItem getPage(String s, String s1, int i) {
        return catalogModel.getChapterAt(i);
    }

    @Override
    public void open() {
        // Each open starts a fresh chain that is not kept; the UI task casts its input to the
        // chapter list that the worker task returns.
        new TaskManager("get_book_catalog")
                .addTask(new LoadCatalogTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new ShowCatalogTask(this, Task.RunningStatus.UI_THREAD)).execute();
    }

    @Override
    public void release() {
        // Built with a second argument of false, unlike open's manager, and reused on every later
        // release.
        if (catalogTaskManager == null) {
            catalogTaskManager = new TaskManager("load_book_catalog", false);
        }

        catalogTaskManager
                .addTask(new LoadCatalogCacheTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new ShowLoadedCatalogTask(this, Task.RunningStatus.UI_THREAD))
                .execute();
    }

    @Override
    public void onDestroy() {
        // Only the release chain is quit here; chains started by open are not held and so are not
        // stopped.
        if (catalogTaskManager != null) {
            catalogTaskManager.quit();
        }
    }

    @Override
    public boolean isReady() {
        return catalogModel.isLoaded();
    }

    @Override
    public PayBookInfo findBookRecord(String accountId, String bookId) {
        return BookInfoDBControl.getInstance().queryAvailableBook(accountId, bookId);
    }

    @Override
    public PayBookInfo findBookRecordAlt(String accountId, String bookId) {
        PayBookInfo book = BookApi.loadBookInfo(accountId, bookId);
        return book;
    }

    @Override
    public String getChapterId(String bookId, String userId, String chapterKey) {
        return ChapterFetcher.readChapterCache(bookId, userId, chapterKey);
    }

    @Override
    public void saveBookRecord(PayBookInfo bookInfo) {
        // Nothing is stored here: the record is passed to the callback to show the paid-chapter
        // view for the current chapter.
        callback.showPaidChapter(readerController.getCurrentChapter(), bookInfo);
    }

    @Override
    public void flush() {
        // Flushing turns the reader to its specified position with the flag false.
        readerController.startTurn(ReaderDirection.SPECIFIED, false);
    }

    @Override
    public Context getContext() {
        return callback.getContext();
    }

    @Override
    public ApiResult getDownloadTask(Context context, String bookId) {
        return ChapterFetcher.fetchChapterInfo(context, bookId);
    }

    @Override
    public void saveContent(String bookId, String userId, String fileName, String content) {
        // The single-name list is built even for empty content, but the cache write and the
        // data-source update happen only when content is non-empty.
        List<String> list = new ArrayList<>();
        list.add(fileName);

        if (!TextUtils.isEmpty(content)) {
            ChapterFetcher.writeChapterCache(bookId, userId, fileName, content);
            catalogModel.setChapterList(list, 1);
        }
    }

    @Override
    public boolean isContentCached(String bookId, String userId, int pages) {
        // A pages value of 2 checks the data source's full chapter info, 1 checks its current
        // chapter, and any other value returns catalogLoaded. A null result or an empty chapter
        // list means not cached, and bookId and userId are not used.
        boolean flag = true;
        if (pages == 2) {
            CatalogResult res = catalogModel.getChapterInfo(true);
            if (res == null || res.chapters == null || res.chapters.isEmpty()) {
                flag = false;
            }
        }
        else if (pages == 1) {
            CatalogResult catalog = catalogModel.getCurrentChapter();
            if (catalog == null || catalog.chapters == null || catalog.chapters.isEmpty()) {
                flag = false;
            }
        }
        else {
            flag = catalogLoaded;
        }

        return flag;
    }
}
