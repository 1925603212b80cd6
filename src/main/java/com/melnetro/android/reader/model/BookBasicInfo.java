/*
 * Plain data holder for one book's status, title, format name, numeric format type and id; the
 * accessors apply no checks, and each field stays 0 or null until its setter is called.
 */
package com.melnetro.android.reader.model;

public class BookBasicInfo {
    // 状态
    private int status;
    // 书名
    private String title;
    // 格式
    private String format;
    // 格式号
    private int formatType;
    // 图书id
    private String bookId;

    public int getFormatType() {
        return formatType;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
