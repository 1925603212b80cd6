/*
 * Table-of-contents entry for one chapter: ids, URL, name, offsets, line count and reading
 * progress. Entries can nest through children to form a menu tree, with level giving the depth.
 * Each field is read and written directly through plain accessors, with no checks.
 */
package com.melnetro.android.reader.model;

import java.util.List;

public class ChapterItem {

    private int chapterIndex;		// 章节索引 
    private int startIndex;			// 章节开始索引 
    private String bookId;				// 书籍id
    private String chapterUrl;			// 章节url
    private String chapterName;			// 章节名
    private int lineCount;				// 章节行数
    private float progress;				// 书籍阅读进度
    private int endIndex;				// 章节结束索引
    /**
     * Null until set; a leaf entry can keep it null.
     */
    private List<ChapterItem> children; // 章节子文件夹

    private int level;					//菜单层级
    /**
     * Starts at -1 rather than 0, so an item whose page was never set can be told apart from the
     * first page.
     */
    private int pageIndex = -1;			//当前P码

    public List<ChapterItem> getChildren() {
        return children;
    }

    public void setChildren(List<ChapterItem> children) {
        this.children = children;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

    private int readPosition;			//阅读进度

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterKey() {
        return chapterKey;
    }

    public void setChapterKey(String chapterKey) {
        this.chapterKey = chapterKey;
    }

    private String chapterKey;			//章节key

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * The offset accessors read and write startIndex and endIndex, so the two sets of names refer
     * to the same values.
     */
    public int getStartOffset() {
        return startIndex;
    }

    public void setStartOffset(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndOffset() {
        return endIndex;
    }

    public void setEndOffset(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    /** 章节在排版引擎中的 URI */
    public String getAnchor() {
        // Returns chapterUrl unchanged, so getAnchor and getChapterUrl always agree.
        return chapterUrl;
    }



}
