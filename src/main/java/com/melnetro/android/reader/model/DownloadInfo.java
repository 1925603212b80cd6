/*
 * Data holder for one chapter download. It carries the book and chapter ids, the source URL, local
 * and inner paths, the engine's related-page list, a Rect, and line, position, index, offset and
 * byte-size counters. Each accessor reads or writes its field directly, with no checks or
 * conversion.
 */
package com.melnetro.android.reader.model;

import android.graphics.Rect;

import com.athena.android.sdk.DataObject;

import java.util.ArrayList;

public class DownloadInfo {

    private String bookId;            //书籍id

    /**
     * Like the other object fields, this stays null until its setter is called.
     */
    private String chapterKey;

    private String downloadUrl;

    private String chapterName;

    /**
     * The setter keeps the list it is given, so later changes the caller makes to that list show
     * through getRelatedPages.
     */
    private ArrayList<DataObject.AthOnlineRelatedPage> relatedPages; //相关页面

    private String localPath;

    private String innerPath;

    /**
     * Also stored by reference, so a Rect changed elsewhere after setRect changes what getRect
     * returns.
     */
    private Rect rect;

    private int lineCount;

    private int readPosition;

    private int chapterIndex;

    private int endOffset;

    /**
     * The int fields start at 0, so an unset byte size or offset reads as 0 rather than as a
     * missing value.
     */
    private int byteSize;


    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }


    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }


    public String getBookId() {
        return bookId;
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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public ArrayList<DataObject.AthOnlineRelatedPage> getRelatedPages() {
        return relatedPages;
    }

    public void setRelatedPages(ArrayList<DataObject.AthOnlineRelatedPage> relatedPages) {
        this.relatedPages = relatedPages;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }


    public String getInnerPath() {
        return innerPath;
    }

    public void setInnerPath(String innerPath) {
        this.innerPath = innerPath;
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

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public int getByteSize() {
        return byteSize;
    }

    public void setByteSize(int byteSize) {
        this.byteSize = byteSize;
    }
}
