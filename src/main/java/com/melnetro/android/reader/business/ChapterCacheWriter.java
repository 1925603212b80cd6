/*
 * Caches chapters for offline reading on one background thread. startWriting queues a
 * CacheWriteTask for a list of chapter ids and stops any earlier task. The task fetches each
 * chapter's token in turn, checks storage, and writes the token through ChapterFetcher. It then
 * reports that chapter id back to the data source with flag 1. release only drops the singleton
 * reference, and destroy shuts the executor down; a later startWriting creates a fresh executor.
 */
package com.melnetro.android.reader.business;

import android.text.TextUtils;

import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.bookinfo.ApiResult;
import com.melnetro.android.reader.business.catalog.ReaderDataSource;
import com.melnetro.android.reader.business.chapter.ChapterFetcher;
import com.melnetro.android.reader.business.util.StorageUtils;
import com.melnetro.android.reader.utils.ToastHelper;
import com.melnetro.android.reader.model.ChapterItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChapterCacheWriter {

    private static volatile ChapterCacheWriter instance;

    private ExecutorService executor;

    private CacheWriteTask currentTask;
    private ChapterCacheWriter() {

    }

    public static ChapterCacheWriter getInstance() {
        if (instance == null) {
            synchronized (ChapterCacheWriter.class) {
                if (instance == null) {
                    instance = new ChapterCacheWriter();
                }
            }
        }
        return instance;
    }

    /**
     * @param source 章节数据源
     * @param bookid 书籍id
     * @param userid uid
     * @param cids 章节id集合
     */
    public synchronized void startWriting(final ReaderDataSource source, final String bookid, final String userid, final List<String> cids) {
        if (executor == null) {
            // Created lazily, so startWriting still works after destroy.
            executor = Executors.newSingleThreadExecutor();
        }
        if (currentTask != null) {
            // The old task stops at its next loop check, and the single-thread executor runs the
            // new task only after it. At most the chapter the old task is on finishes before the
            // new list starts.
            currentTask.setRunning(false);
        }

        currentTask = new CacheWriteTask(source, bookid, userid, cids);
        executor.execute(currentTask);
    }

    public void release() {
        instance = null;
    }

    public void destroy() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    private static class CacheWriteTask implements Runnable {
        private String bookId;
        private String userId;
        /**
         * Filled with a copy of the caller's ids and consumed from the front, so chapters are
         * cached in the order given.
         */
        private Vector<String> pendingChapterIds = new Vector<String>();
        private AtomicBoolean running;
        private ReaderDataSource chapterSource;

        public CacheWriteTask(ReaderDataSource source, String bookid, String userid, List<String> ids) {
            pendingChapterIds.clear();
            pendingChapterIds.addAll(ids);
            bookId = bookid;
            userId = userid;
            running = new AtomicBoolean(true);
            chapterSource = source;
        }

        public void setRunning(boolean value) {
            running.set(value);
        }

        @Override
        public void run() {
            while (running.get() && pendingChapterIds.size() > 0) {
                String id = pendingChapterIds.get(0);
                pendingChapterIds.remove(0);
                // A null id ends the whole run, not just that entry.
                if (id == null) {
                    break;
                }
                cacheChapter(id);
            }
        }

        private void cacheChapter(String chapterId) {
            String token = null;
            ChapterItem chapterItem = chapterSource.findChapter(chapterId);
            if (chapterItem != null) {
                ApiResult res = ChapterFetcher.fetchChapterInfo(BaseApplication.getAppContext(), chapterItem.getChapterUrl());
                if (res != null) {
                    token = res.getToken();
                }
            }
            // Chapters with no data-source entry, no fetch result or an empty token are skipped
            // silently, and the loop moves on.
            if (!TextUtils.isEmpty(token)) {

                // SD空间判断
                try {
                    byte[] data = token.getBytes("UTF-8");
                    // A shortage of space, or an unmounted card, empties the remaining queue and
                    // writes nothing for this chapter. The loop therefore ends here.
                    if (!StorageUtils.isSdCardMounted() || !StorageUtils.hasEnoughStorage(data.length)) {
                        ToastHelper.showMessage("手机空间不足，请先清理");
                        pendingChapterIds.removeAllElements();
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    // If UTF-8 encoding fails, the storage check is skipped and the write still
                    // goes ahead.
                    e.printStackTrace();
                }


                ChapterFetcher.writeChapterCache(bookId, userId, chapterId, token);

                List<String> cidList = new ArrayList<String>();
                cidList.add(chapterId);
                chapterSource.setChapterList(cidList, 1);
            }

        }
    }
}
