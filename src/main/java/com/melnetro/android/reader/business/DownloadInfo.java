/*
 * Plain holder for one book's download details. BookApi.fetchDownloadInfo fills it from the
 * server's JSON; the user and book ids come from the request arguments, not from the response.
 */
package com.melnetro.android.reader.business;

/**
 * 图书的下载信息，包括userId，bookId，download url，章节个数
 */
public class DownloadInfo {
    // 用户ID
    private String userId;
    // 书本ID
    private String bookId;
    // 下载地址
    private String downloadUrl;
    // 章节个数
    private int chapterCount;
    /**
     * When non-empty, fetchDownloadInfo also writes this value to the database through
     * updatePubDecrypt.
     */
    private String rcid;
    // 文件校验ID
    private String fileSha1;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public String getRcid() {
        return rcid;
    }

    public void setRcid(String rcid) {
        this.rcid = rcid;
    }

    public String getFileSha1() {
        return fileSha1;
    }

    public void setFileSha1(String fileSha1) {
        this.fileSha1 = fileSha1;
    }
}
