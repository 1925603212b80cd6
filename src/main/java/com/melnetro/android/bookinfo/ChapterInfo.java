/*
 * Plain per-chapter record of id, name, path, index, state, hash string, size, version, flag and
 * owning book and user. Each field has a getter and setter with no validation, and ChapterDetail
 * reinterprets some of them for the reader catalog.
 */
package com.melnetro.android.bookinfo;

/**
 * 电子书章节信息
 */
public class ChapterInfo {

    private String chapterId;
    private String chapterName;
    private String chapterPath;
    /**
     * ChapterDetail also exposes this value as getStartOffset.
     */
    private int chapterIndex;
    /**
     * ChapterDetail also exposes this value as getEndOffset.
     */
    private int chapterState;
    /**
     * ChapterDetail returns this field from getChapterUrl, so it may hold a content address rather
     * than a hash.
     */
    private String chapterMd5;
    /**
     * Long, so sizes beyond the int range fit; defaults to 0.
     */
    private long chapterSize;
    private int chapterVersion;
    private int chapterFlag;
    private String bookId;
    private String userId;


    public String getChapterId() {
        return chapterId;
    }

    /**
     * Stores the given value as chapterId; null is accepted.
     */
    public void setChapterId(String cid) {
        this.chapterId = cid;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterPath() {
        return chapterPath;
    }

    public void setChapterPath(String chapterPath) {
        this.chapterPath = chapterPath;
    }


    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getChapterState() {
        return chapterState;
    }

    public void setChapterState(int chapterState) {
        this.chapterState = chapterState;
    }

    public String getChapterMd5() {
        return chapterMd5;
    }

    public void setChapterMd5(String chapterMd5) {
        this.chapterMd5 = chapterMd5;
    }

    public long getChapterSize() {
        return chapterSize;
    }

    public void setChapterSize(long chapterSize) {
        this.chapterSize = chapterSize;
    }

    public int getChapterVersion() {
        return chapterVersion;
    }

    public void setChapterVersion(int chapterVersion) {
        this.chapterVersion = chapterVersion;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getChapterFlag() {
        return chapterFlag;
    }

    public void setChapterFlag(int chapterFlag) {
        this.chapterFlag = chapterFlag;
    }
}
