/*
 * Plain holder for a book's catalog query result: book id, chapter count, current chapter index,
 * update time and chapter list.
 */
package com.melnetro.android.reader.business;

import com.melnetro.android.bookinfo.ChapterDetail;

import java.util.List;

public class CatalogResult {
    public String bookId;
    public int chapterCount;
    public int currentChapterIndex;
    public long updateTime;
    public List<ChapterDetail> chapters;
}
