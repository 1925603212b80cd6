/*
 * Mutable bean describing one e-book, with id, author, cover, name, intro, source, class, type,
 * language, state, catalog update data, hide and shelf states, tag, formats, first chapter, size
 * and rank. Every field is set and read through plain accessors, except desc, which has only a
 * setter. isVisible derives visibility from the two hide-state fields, and PayBookInfo extends
 * this class with payment data.
 */
package com.melnetro.android.bookinfo;

/**
 * 电子书相关基本信息
 */
public class BookInfo {

    /**
     * Compared only against bookHideState in isVisible.
     */
    public static final int HIDE = 20301;
    /**
     * Compared only against readHideState in isVisible.
     */
    public static final int READ_DISABLE = 20302;


    private String bookId;
    private String bookAuthor; // 作者
    private String bookCover;
    private String bookName; // 书名
    private String bookIntro; // 介绍
    private int bookSource; // 来源
    private int bookTopClass;

    /**
     * Starts at -1, so an instance that never had its type set reads -1, not 0.
     */
    private int bookType = -1;
    private long bookUpdateTime;
    private String bookLanguage;
    private String state; // 状态
    /**
     * Stored by setDesc but never read back or printed by this class.
     */
    private String desc;

    private int maxChapterNum;
    private String userId;
    /**
     * Like the hide and shelf states below, this defaults to -1, while deleteFlag and the numeric
     * fields without an initializer default to 0.
     */
    private int needUpdateCatalog = -1;

    private long catalogUpdateTime;

    private int bookHideState = -1;
    private int readHideState = -1;
    private int shelfStatus = -1;
    private String bookTag;
    private int deleteFlag;
    private String pubFormats;

    private String firstChapterId;
    private String firstChapterName;
    private long bookSize;

    private int bookRank;
    private long bookRankTime;

    /**
     * Prints under the label BaseBookInfo and leaves out author, cover, intro, type, language,
     * desc, tag, size and rank fields. PayBookInfo appends this output after its own fields.
     */
    @Override
    public String toString() {
        return "BaseBookInfo{" +
                "bookId=" + getBookId() +
                ", bookName=" + getBookName() +
                ", bookSource=" + getBookSource() +
                ", bookTopClass=" + getBookTopClass() +
                ", bookUpdateTime=" + getBookUpdateTime() +
                ", state=" + getState() +
                ", maxChapterNum=" + getMaxChapterNum() +
                ", userId=" + getUserId() +
                ", needUpdateCatalog=" + getNeedUpdateCatalog() +
                ", catalogUpdateTime=" + getCatalogUpdateTime() +
                ", bookHideState=" + getBookHideState() +
                ", readHideState=" + getReadHideState() +
                ", shelfStatus=" + getShelfStatus() +
                ", deleteFlag=" + getDeleteFlag() +
                ", pubFormats=" + getPubFormats() +
                ", firstChapterId=" + getFirstChapterId() +
                ", firstChapterName=" + getFirstChapterName() +
                '}';
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookIntro() {
        return bookIntro;
    }

    public void setBookIntro(String bookIntro) {
        this.bookIntro = bookIntro;
    }

    public int getBookSource() {
        return bookSource;
    }

    public void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    public int getBookTopClass() {
        return bookTopClass;
    }

    public void setBookTopClass(int bookTopClass) {
        this.bookTopClass = bookTopClass;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public long getBookUpdateTime() {
        return bookUpdateTime;
    }

    public void setBookUpdateTime(long bookUpdateTime) {
        this.bookUpdateTime = bookUpdateTime;
    }

    public String getBookLanguage() {
        return bookLanguage;
    }

    public void setBookLanguage(String bookLanguage) {
        this.bookLanguage = bookLanguage;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getMaxChapterNum() {
        return maxChapterNum;
    }

    public void setMaxChapterNum(int maxChapterNum) {
        this.maxChapterNum = maxChapterNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getNeedUpdateCatalog() {
        return needUpdateCatalog;
    }

    public void setNeedUpdateCatalog(int needUpdateCatalog) {
        this.needUpdateCatalog = needUpdateCatalog;
    }

    public long getCatalogUpdateTime() {
        return catalogUpdateTime;
    }

    public void setCatalogUpdateTime(long catalogUpdateTime) {
        this.catalogUpdateTime = catalogUpdateTime;
    }

    public int getBookHideState() {
        return bookHideState;
    }

    public void setBookHideState(int bookHideState) {
        this.bookHideState = bookHideState;
    }

    public int getReadHideState() {
        return readHideState;
    }

    public void setReadHideState(int readHideState) {
        this.readHideState = readHideState;
    }

    public int getShelfStatus() {
        return shelfStatus;
    }

    public void setShelfStatus(int shelfStatus) {
        this.shelfStatus = shelfStatus;
    }

    public String getBookTag() {
        return bookTag;
    }

    public void setBookTag(String bookTag) {
        this.bookTag = bookTag;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getPubFormats() {
        return pubFormats;
    }

    public void setPubFormats(String pubFormats) {
        this.pubFormats = pubFormats;
    }

    public String getFirstChapterId() {
        return firstChapterId;
    }

    public void setFirstChapterId(String firstChapterId) {
        this.firstChapterId = firstChapterId;
    }

    public String getFirstChapterName() {
        return firstChapterName;
    }

    public void setFirstChapterName(String firstChapterName) {
        this.firstChapterName = firstChapterName;
    }

    public long getBookSize() {
        return bookSize;
    }

    public void setBookSize(long bookSize) {
        this.bookSize = bookSize;
    }

    public int getBookRank() {
        return bookRank;
    }

    public void setBookRank(int bookRank) {
        this.bookRank = bookRank;
    }

    public long getBookRankTime() {
        return bookRankTime;
    }

    public void setBookRankTime(long bookRankTime) {
        this.bookRankTime = bookRankTime;
    }

    /**
     * Each state is checked against its own constant only. With the defaults (-1, -1) the book is
     * visible; with bookHideState 20301 or readHideState 20302 it is not. Setting bookHideState to
     * 20302 still leaves it visible, because that value is only compared with readHideState.
     */
    public boolean isVisible() {
        return bookHideState != HIDE && readHideState != READ_DISABLE;
    }
}
