/*
 * Plain holder of a book's type, id, timestamp, chapter count and state.
 */
package com.melnetro.android.features.bookshelf.model;

public class BookMarkSummary {
    public int type;
    public String bookId;
    public long timestamp;
    public int chapterCount;
    public int state;

}
