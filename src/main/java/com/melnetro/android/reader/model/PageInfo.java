/*
 * Mutable holder for one page or chapter slot: text content, naming keys, layout sizes and reading
 * counters. Several accessors are aliases of one field. getChapterId, getChapterKey and
 * setChapterKey all use lastKey, and setFileSize writes textSize, so both names in each pair read
 * the same value.
 */
package com.melnetro.android.reader.model;

public class PageInfo {

    private String contentText;
    private String anchor;
    private String fontName;
    /**
     * Null until a key is set; BookModel.buildInfo reuses an instance whose lastKey is still null
     * instead of building a new one.
     */
    private String lastKey = null;
    private String name;

    private String imageUrl;

    /**
     * Written by buildInfo from the chapter's file size, and also through the setFileSize alias.
     */
    private int textSize;

    private int paragraphSpacing;
    private int topMargin;

    private int chapterIndex;
    private int sectionIndex;
    private int pageIndex;

    private int bgColor;
    private int leftPadding;
    private int rightPadding;
    private int contentWidth;
    private int contentHeight;

    private int lineCount;
    private float brightness;
    private int readPosition;
    private int bookmarkCount;
    private int sectionCount;
    private int endIndex;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public float getBrightness() {
        return brightness;
    }

    /**
     * The value is stored as given, and no range is enforced.
     */
    public void setBrightness(float progress2) {
        this.brightness = progress2;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getParagraphSpacing() {
        return paragraphSpacing;
    }

    public void setParagraphSpacing(int paragraphSpacing) {
        this.paragraphSpacing = paragraphSpacing;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public int getBookmarkCount() {
        return bookmarkCount;
    }

    public void setBookmarkCount(int bookmarkCount) {
        this.bookmarkCount = bookmarkCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public String getLastKey() {
        return lastKey;
    }

    public void setLastKey(String lastKey) {
        this.lastKey = lastKey;
    }

    /** 章节 key，即 lastKey */
    public String getChapterId() {
        // Same value as getLastKey and getChapterKey.
        return lastKey;
    }

    public String getChapterKey() {
        return lastKey;
    }

    /**
     * Writes through setLastKey, so changing the key here also changes whether buildInfo will
     * reuse this object.
     */
    public void setChapterKey(String chapterKey) {
        setLastKey(chapterKey);
    }

    /** 页面状态码，即 textSize */
    public void setFileSize(int status) {
        // Example: setFileSize(3) followed by getTextSize() returns 3.
        setTextSize(status);
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Stores the argument in bgColor, and getBgColor returns it unchanged.
     */
    public void setBgColor(int byteSize) {
        this.bgColor = byteSize;
    }

    public int getBgColor() {
        return bgColor;
    }
}
