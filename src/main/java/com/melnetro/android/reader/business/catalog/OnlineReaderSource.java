/*
 * Catalog source whose loadChapters asks a LocalChapterLoader for the chapter list and passes it
 * to the base class through setChapters with false. Every other override here returns null or does
 * nothing.
 */
package com.melnetro.android.reader.business.catalog;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.reader.business.CatalogResult;
import com.melnetro.android.reader.model.ChapterItem;

import java.util.List;

public class OnlineReaderSource extends BaseCatalogManager {

    private static final boolean DEBUG = DebugSwitch.DEBUG;
    /**
     * Created once per instance, so each loadChapters call reuses this loader, which repeats its
     * database, file and download steps every time.
     */
    private LocalChapterLoader chapterLoader;

    public OnlineReaderSource(String userId, String bookId) {
        super(userId, bookId);
        chapterLoader = new LocalChapterLoader(userId, bookId);
    }

    @Override
    public CatalogResult getChapterInfo(boolean fetchFromServer) {
        return null;
    }

    @Override
    public ChapterItem findChapter(String chapterId) {
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void setChapterList(List<String> chapterIds, int flags) {

    }

    @Override
    public void loadChapters() {
        // Runs on the calling thread and can block on database, network and file work inside
        // LocalChapterLoader.
        List<ChapterItem> chapterList = chapterLoader.getChapters();
        setChapters(chapterList, false);
    }

    @Override
    public CatalogResult getCurrentChapter() {
        return null;
    }

    @Override
    public ChapterItem getChapterAt(int idx) {
        return null;
    }

    @Override
    public List<ChapterItem> getChapterRange(int startIndex, int endIndex) {
        return null;
    }

    @Override
    public List<String> filterChapters(List<String> chapterIds) {
        return null;
    }

    @Override
    public void onChapterChanged(int chapterIndex) {

    }
}
