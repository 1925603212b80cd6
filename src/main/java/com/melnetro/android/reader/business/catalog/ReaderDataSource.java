/*
 * Contract for a per-book catalog source handed out by BookCacheManager: callers load chapters,
 * read them by id, index or range, register CatalogListener instances, and forward start, stop and
 * chapter-change events.
 */
package com.melnetro.android.reader.business.catalog;

import com.melnetro.android.reader.business.CatalogResult;
import com.melnetro.android.reader.model.ChapterItem;

import java.util.List;

public interface ReaderDataSource {
    void loadChapters();

    List<ChapterItem> getChapterList();

    boolean isLoaded();

    void addListener(CatalogListener listener);

    void removeListener(CatalogListener listener);

    CatalogResult getChapterInfo(boolean remote);

    CatalogResult getCurrentChapter();

    ChapterItem findChapter(String chapterId);

    CatalogResult findChapterByKey(String chapterId, long cursorStart, int downloadState);

    void setChapterList(List<String> chapterIds, int flags);

    ChapterItem getChapterAt(int idx);

    List<ChapterItem> getChapterRange(int startIndex, int endIndex);

    List<String> filterChapters(List<String> chapterIds);

    void onChapterChanged(int chapterIndex);

    void onStart();

    void onStop();
}
