/*
 * Mutable holder for a book handle and its queue of chapters awaiting layout. composeChapters
 * edits the set returned by getChapters in place, removing and adding entries, so the set given to
 * setChapters must support both, and its iteration order decides which chapter counts as last.
 */
package com.melnetro.android.reader.core.config;

import com.athena.android.sdk.DataObject;

import java.util.Set;

public class ChapterState {
    private Set<Integer> chapters;
    private int currentChapter;
    private DataObject.AthBookmark bookmark;
    private long bookId;

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setCurrentChapter(int currentChapter) {
        this.currentChapter = currentChapter;
    }

    public int getCurrentChapter() {
        return currentChapter;
    }

    public Set<Integer> getChapters() {
        return chapters;
    }

    public void setChapters(Set<Integer> chapters) {
        this.chapters = chapters;
    }

    public DataObject.AthBookmark getBookmark() {
        return bookmark;
    }

    public void setBookmark(DataObject.AthBookmark bookmark) {
        this.bookmark = bookmark;
    }
}
