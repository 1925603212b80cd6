/*
 * Carries the caller's description of what to buy into BuyAssistActivity and BuyDialog: book and
 * chapter IDs and names, a source, a discount, a view type and an enabled flag. It has only plain
 * getters and setters and does no checks on values.
 */
package com.melnetro.android.core.buy.api;

/**
 * 购买信息
 *
 */
public class BuyInfo {

    /**
     * BuyAssistActivity shows the dialog only for values 1 and 2.
     */
    private int viewType;

    private int source;

    private String bookId;

    private String chapterId;

    private String bookName;

    private String chapterName;

    /**
     * Stored as given; nothing here limits its range.
     */
    private float discount;


    /**
     * Starts true until setBuyEnabled(false) is called.
     */
    private boolean buyEnabled = true;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }
    
    /**
     * @param buyEnabled the buyEnabled to set
     */
    public void setBuyEnabled(boolean buyEnabled) {
        this.buyEnabled = buyEnabled;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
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

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

}
