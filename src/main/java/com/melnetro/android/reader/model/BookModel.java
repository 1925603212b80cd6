/*
 * Holds per-book reading state built around a ChapterRequest. Three PageInfo slots are filled from
 * the request's chapters when the model is built and again on each refreshInfo. Most book facts
 * are read through to the request, or to a PayBookInfo once one is set, and paths, pay type, read
 * position and subscription are plain fields that callers set. The pay checks combine the
 * request's buy count, tested with StorageUtils.isResultOk, with the payType string.
 */
package com.melnetro.android.reader.model;

import android.text.TextUtils;

import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.reader.business.task.ChapterInfo;
import com.melnetro.android.reader.business.task.ChapterRequest;
import com.melnetro.android.reader.business.util.StorageUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class BookModel {

    private final ChapterRequest chapterRequest;

    private String coverPath;
    private String payType;

    private PayBookInfo onlineBook;
    private boolean subscribed;

    private String filePath;
    private int readState;

    private int readPosition;

    private PageInfo prevPage;
    private PageInfo currentPage;
    private PageInfo nextPage;

    /**
     * refreshInfo runs here, so each slot is already built or null before any getter is called;
     * chapter must be non-null.
     */
    public BookModel(ChapterRequest chapter) {
        this.chapterRequest = chapter;
        refreshInfo();
    }

    /**
     * Each slot is passed back into buildInfo, so an existing PageInfo is reused while its key
     * still matches, and a null chapter sets its slot to null.
     */
    public void refreshInfo() {
        ChapterInfo nextChapter = chapterRequest.getNextChapter();
        currentPage = buildInfo(currentPage, nextChapter);
        ChapterInfo prevChapter = chapterRequest.getPrevChapter();
        nextPage = buildInfo(nextPage, prevChapter);
        ChapterInfo currentChapter = chapterRequest.getCurrentChapter();
        prevPage = buildInfo(prevPage, currentChapter);

    }

    /**
     * Builds a new PageInfo only when info is null or its lastKey differs from the chapter's image
     * URL; a null lastKey allows reuse. Example: lastKey a with imageKey b gives a new object,
     * while lastKey null with imageKey b keeps the old object, along with any fields not set
     * below.
     */
    private PageInfo buildInfo(PageInfo info, ChapterInfo nextChapter) {
        if (nextChapter == null) {
            info = null;
        } else {
            String imageKey = nextChapter.getImageUrl();
            if (info == null || (info.getLastKey() != null && !info.getLastKey().equals(imageKey))) {
                info = new PageInfo();
            }
            info.setTextSize(nextChapter.getFileSize());
            info.setContentText(nextChapter.getContent());
            // Chapter bytes, when present, override the content text set just above and are
            // decoded as UTF-8.
            byte[] chapterBytes = nextChapter.getData();
            if (chapterBytes != null) {
                String contentText;
                try {
                    contentText = new String(chapterBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    contentText = new String(chapterBytes, Charset.defaultCharset());
                }
                info.setContentText(contentText);
            }
            info.setFontName(nextChapter.getFormat());
            // An empty image URL, or the text null, keeps the previous lastKey, which decides
            // reuse on the next refresh.
            if (!TextUtils.isEmpty(imageKey) && !"null".equals(imageKey)) {
                info.setLastKey(imageKey);
            }
            info.setBrightness(nextChapter.getProgress());
            info.setName(nextChapter.getChapterName());
            info.setChapterIndex(nextChapter.getPageCount());
            info.setParagraphSpacing(nextChapter.getPayState());
            info.setTopMargin(nextChapter.getChapterIndex());
        }
        return info;
    }

    public void setOnlineBook(PayBookInfo bookInfo) {
        this.onlineBook = bookInfo;
    }

    /**
     * Defaults to 1 when no online book is set.
     */
    public int getBookType() {
        return onlineBook != null ? onlineBook.getShelfStatus() : 1;
    }

    public String getBookKey() {
        return onlineBook != null ? onlineBook.getBookCover() : chapterRequest.getImageUrl();
    }

    public String getAuthor() {
        return onlineBook != null ? onlineBook.getBookIntro() : "";
    }

    public PayBookInfo getOnlineBook() {
        return onlineBook;
    }

    public int getSourceType() {
        return chapterRequest.getRequestCode();
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public void setReadPosition(int newReadPostion) {
        readPosition = newReadPostion;
    }

    public int getFormatType() {
        return chapterRequest.getBuyCount();
    }

    public int getBookState() {
        return chapterRequest.getFreeCount();
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getUserId() {
        return chapterRequest.getUserId();
    }

    public int getChapterIndex() {
        return chapterRequest.getChapterIndex();
    }

    public PageInfo getPrevPage() {
        return prevPage;
    }

    /**
     * The page info built from the request's current chapter (refreshInfo keeps it in the prevPage
     * slot); its name is the current chapter's name.
     */
    public PageInfo getChapterInfo() {
        return prevPage;
    }

    public PageInfo getCurrentPage() {
        return currentPage;
    }

    public PageInfo getNextPage() {
        return nextPage;
    }

    public String getBookTitle() {
        return chapterRequest.getBookTitle();
    }

    public String getBookId() {
        return chapterRequest.getBookId();
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    /**
     * isNotSpecial and isSpecialType are exact opposites on the buy count, so isPaidPayType and
     * isDiscountType can be true only while isSpecialType is false.
     */
    public boolean isNotSpecial() {
        return !StorageUtils.isResultOk(chapterRequest.getBuyCount());
    }

    public boolean isPaidPayType() {
        return isNotSpecial() && ("1".equals(payType));
    }

    public boolean isDiscountType() {
        return isNotSpecial() && ("2".equals(payType));
    }

    public boolean isSpecialType() {
        return StorageUtils.isResultOk(chapterRequest.getBuyCount());
    }

    /**
     * Example: a buy count that passes isResultOk gives true whatever payType holds; otherwise the
     * result is true only for payType 2.
     */
    public boolean isSpecialOrDiscount() {
        return isSpecialType() || isDiscountType();
    }

    /**
     * Compares the text from the last dot onward, case-sensitively. a.epub gives 1, a.txt gives 2
     * and a.umd gives 3, while A.EPUB, a name with no dot, or an empty or null path gives -1. Only
     * the last extension counts, so x.tar.txt gives 2.
     */
    public static int getFormatCode(String filePath) {
        String tempFileFormat = "";
        if (!TextUtils.isEmpty(filePath)) {
            int pos = filePath.lastIndexOf(".");
            if (pos > -1) {
                tempFileFormat = filePath.substring(pos);
            }
        }
        if (!TextUtils.isEmpty(tempFileFormat)) {
            if (".umd".equals(tempFileFormat))
                return 3;
            if (".epub".equals(tempFileFormat))
                return 1;
            if (".txt".equals(tempFileFormat))
                return 2;
        }
        return -1;
    }

    // 书籍是否可以阅读
    public boolean canRead() {
        // Any one of the three states equal to 2 blocks reading; with no online book set, reading
        // is always allowed.
        if (onlineBook != null) {
            int bookHideState = onlineBook.getBookHideState(); // 整本书状态
            int readHideState = onlineBook.getReadHideState(); // 阅读态
            int bookShelfStatus = onlineBook.getShelfStatus(); // 书籍在书架状态

            if (2 == bookHideState) {
                return false;
            }
            if (2 == readHideState) {
                return false;
            }
            if (2 == bookShelfStatus) {
                return false;
            }
            return true;

        }
        return true;
    }

}
