/*
 * Tracks one chapter download or purchase: status, progress, file URL, path and hash, book and
 * user ids. It also keeps three slots, each holding a chapter version, URL and title. The digit in
 * each accessor name is the array position, so slot n's version, URL and title sit at index n in
 * three parallel arrays. filePath and fileHash can only be set, not read, here.
 */
package com.melnetro.android.bookinfo;

/**
 * 章节下载、购买过程详细信息
 */
public class ChapterDownloadInfo {

    /**
     * Raw int with no constants defined in this class; it starts at 0.
     */
    private int downloadStatus;

    private String fileUrl;
    private String filePath;
    private String fileHash;

    private String bookId;
    private String userId;

    /**
     * Stored as given, with no range check.
     */
    private int progress;

    /**
     * Protected so ChapterPageInfo can address its own three-slot arrays with the same 0, 1 and 2
     * positions.
     */
    protected final int indexZero = 0;
    protected final int indexOne = 1;
    protected final int indexTwo = 2;

    /**
     * Each array is allocated per instance with length 3. Unset slots read 0 for versions and null
     * for URLs and titles.
     */
    private int[] chapterVersions = new int[3];
    private String[] chapterUrls = new String[3];
    private String[] chapterTitles = new String[3];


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

    /**
     * Accessors are declared out of numeric order. The suffix, not the position in the file, picks
     * the slot: Title1 uses index 1.
     */
    public String getChapterTitle1() {
        return chapterTitles[indexOne];
    }

    public void setChapterTitle1(String chapterTitle) {
        chapterTitles[indexOne] = chapterTitle;
    }

    public String getChapterTitle0() {
        return chapterTitles[indexZero];
    }

    public void setChapterTitle0(String chapterTitle) {
        chapterTitles[indexZero] = chapterTitle;
    }

    public String getChapterTitle2() {
        return chapterTitles[indexTwo];
    }

    public void setChapterTitle2(String chapterTitle) {
        chapterTitles[indexTwo] = chapterTitle;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setChapterVersion1(int chapterVersion) {
        chapterVersions[indexOne] = chapterVersion;
    }

    public void setChapterVersion0(int chapterVersion) {
        chapterVersions[indexZero] = chapterVersion;
    }

    public void setChapterVersion2(int chapterVersion) {
        chapterVersions[indexTwo] = chapterVersion;
    }

    public int getChapterVersion1() {
        return chapterVersions[indexOne];
    }

    public int getChapterVersion0() {
        return chapterVersions[indexZero];
    }

    public int getChapterVersion2() {
        return chapterVersions[indexTwo];
    }

    public void setChapterUrl1(String chapterUrl) {
        chapterUrls[indexOne] = chapterUrl;
    }

    public void setChapterUrl0(String chapterUrl) {
        chapterUrls[indexZero] = chapterUrl;
    }


    public void setChapterUrl2(String chapterUrl) {
        chapterUrls[indexTwo] = chapterUrl;
    }

    public String getChapterUrl1() {
        return chapterUrls[indexOne];
    }

    public String getChapterUrl0() {
        return chapterUrls[indexZero];
    }


    public String getChapterUrl2() {
        return chapterUrls[indexTwo];
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * The parameter name differs from the field, but it is stored directly in fileUrl.
     */
    public void setFileUrl(String url) {
        fileUrl = url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
