/*
 * Mutable bookmark record holding a book's read position, display data and sync bookkeeping.
 * Identity for equals and hashCode is the bookId alone, so two marks for the same book compare
 * equal whatever their positions. setReadPercent and copyFrom clear pageTag when the position may
 * have moved, keeping cached page info tied to the percent it was taken at. changeType, source and
 * updateTime are the fields BookMarkSyncManager reads to decide what to push, while local is fixed
 * at construction.
 */
package com.melnetro.android.features.bookshelf.model;

import android.text.TextUtils;

import com.melnetro.android.features.bookdownload.BookDownloadStateInfo;

public class BookMarkInfo {

    /**
     * Sent to the server as orderId for changed marks and read back from the same key.
     */
    private int orderId;

    /**
     * Marks built this way, including every one parsed from a sync response, are not local.
     */
    public BookMarkInfo() {
        this.local = false;
    }

    public BookMarkInfo(boolean isLocal) {
        this.local = isLocal;
    }

    /**
     * 书签类型
     */
    private int source = -1;
    /**
     * 格式
     */
    private String format;
    /**
     * 书籍ID
     */
    private String bookId;
    /**
     * 章节Id
     */
    private String chapterId;

    /**
     * 章节名称
     */
    private String chapterName;
    private String bookName;
    /**
     * 读书百分比
     */
    private int readPercent = -1;
    /**
     * 阅读时间
     */
    private long readTime;
    /**
     * 阅读偏移量
     */
    private long readOffset;
    /**
     * 阅读偏移量类型
     */
    private int offsetType;
    /**
     * 阅读页面信息，阅读百分比变化时清空
     */
    private String pageTag;
    /**
     * 书籍封面URL
     */
    private String coverUrl;
    /**
     * 书籍折扣状态
     */
    private int bookDiscount;
    private boolean hasUpdate;
    private BookDownloadStateInfo downloadState;
    private boolean selected;
    /**
     * 此书的总章节数
     */
    private int maxChapter;

    /**
     * 更新类型
     */
    private int changeType = 1;

    /**
     * 更新时间
     */
    private long updateTime;
    /**
     * Fixed at construction; there is no setter, and copyFrom leaves it as it was.
     */
    private boolean local;
    /**
     * Sent with every pushed mark, deletions included.
     */
    private int topClass;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getReadPercent() {
        return readPercent;
    }

    /**
     * -1 is the field's initial value, so this is false only until a percent is set. Marks parsed
     * from the server always have one, because a missing percent reads as 0.
     */
    public boolean hasReadPercent(){
        return readPercent != -1;
    }

    /**
     * Clears pageTag only on a real change. Example: 40 to 40 keeps the tag; 40 to 41 drops it.
     */
    public void setReadPercent(int readPercent) {
       if (readPercent != this.readPercent){
           this.pageTag = null;
       }
        this.readPercent = readPercent;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSource() {
        return source;
    }

    /**
     * BookMarkSyncManager pushes and lists only marks whose source is 1.
     */
    public void setSource(int source) {
        this.source = source;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public long getReadOffset() {
        return readOffset;
    }

    public void setReadOffset(long readOffset) {
        this.readOffset = readOffset;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public int getMaxChapter() {
        return maxChapter;
    }

    public void setMaxChapter(int maxChapter) {
        this.maxChapter = maxChapter;
    }

    public int getBookDiscount() {
        return bookDiscount;
    }

    public void setBookDiscount(int bookDiscount) {
        this.bookDiscount = bookDiscount;
    }

    public BookDownloadStateInfo getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(BookDownloadStateInfo mDownloadState) {
        this.downloadState = mDownloadState;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getChangeType() {
        return changeType;
    }

    /**
     * BookMarkSyncManager reads 0 as unchanged, 1 or 2 as a modification and 3 as a deletion; new
     * objects start at 1.
     */
    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Sent per book in clientBids for every source-1 mark.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getTopClass() {
        return topClass;
    }

    public void setTopClass(int topClass) {
        this.topClass = topClass;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOffsetType() {
        return offsetType;
    }

    public void setOffsetType(int offsetType) {
        this.offsetType = offsetType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isLocal() {
        return local;
    }

    /**
     * False for null; two marks with null ids count as the same book, since TextUtils.equals
     * treats two nulls as equal.
     */
    public boolean isSameBook(BookMarkInfo bookMarkInfo) {
        return bookMarkInfo != null && TextUtils.equals(bookMarkInfo.getBookId(), bookId);
    }

    /**
     * Position and identity fields are copied outright, while bookName, coverUrl and format are
     * copied only when non-empty so blanks never overwrite known values. maxChapter, changeType,
     * updateTime, bookDiscount, hasUpdate, downloadState, selected and local keep their current
     * values. Passing null throws NullPointerException.
     */
    public void copyFrom(BookMarkInfo newMarkInfo) {
        this.source = newMarkInfo.source;
        this.bookId = newMarkInfo.bookId;
        this.chapterId = newMarkInfo.chapterId;
        this.chapterName = newMarkInfo.chapterName;
        this.orderId = newMarkInfo.orderId;
        this.readPercent = newMarkInfo.readPercent;
        this.readOffset = newMarkInfo.readOffset;
        this.offsetType = newMarkInfo.offsetType;
        this.readTime = newMarkInfo.readTime;
        this.topClass = newMarkInfo.topClass;
        // Cleared unconditionally, unlike setReadPercent, even when the copied percent is the
        // same.
        this.pageTag = null;
        if (!TextUtils.isEmpty(newMarkInfo.bookName)) {
            this.bookName = newMarkInfo.bookName;
        }
        if (!TextUtils.isEmpty(newMarkInfo.coverUrl)) {
            this.coverUrl = newMarkInfo.coverUrl;
        }
        if (!TextUtils.isEmpty(newMarkInfo.format)) {
            this.format = newMarkInfo.format;
        }
    }

    /**
     * Equality uses bookId alone, matching hashCode, so a HashSet keeps one mark per book.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BookMarkInfo)) return false;
        BookMarkInfo that = (BookMarkInfo) o;
        return TextUtils.equals(this.bookId, that.bookId);
    }

    @Override
    public int hashCode() {
        // Uses the bookId hash plus 31. With a null bookId the hash is taken as 0, so all such
        // marks share one value.
        return (bookId != null ? bookId.hashCode() : 0) + 31;
    }

    /**
     * Leaves out orderId, source, format, offsetType, pageTag, downloadState, topClass and local;
     * maxChapter is printed under the label mChapterNum.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BookMarkInfo{");
        sb.append("mBookId=").append(bookId);
        sb.append(", mChapterId=").append(chapterId);
        sb.append(", mChapterName=").append(chapterName);
        sb.append(", mReadPercent=").append(readPercent);
        sb.append(", mReadOffset=").append(readOffset);
        sb.append(", mReadTime=").append(readTime);
        sb.append(", mChapterNum=").append(maxChapter);
        sb.append(", mBookDiscount=").append(bookDiscount);
        sb.append(", mHasUpdate=").append(hasUpdate);
        sb.append(", mBookName=").append(bookName);
        sb.append(", mBookCoverUrl=").append(coverUrl);
        sb.append(", mSelected=").append(selected);
        sb.append(", mChangeType=").append(changeType);
        sb.append(", mUpdateTime=").append(updateTime);
        sb.append('}');
        return sb.toString();
    }
}
