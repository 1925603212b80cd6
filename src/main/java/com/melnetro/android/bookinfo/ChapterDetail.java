/*
 * Extends ChapterInfo with word count, discount and paid flag. It adds three accessors that
 * re-read inherited fields under reader-catalog names instead of storing anything new.
 */
package com.melnetro.android.bookinfo;

/**
 * 电子书章节详细信息
 */
public class ChapterDetail extends ChapterInfo {

    private int wordCount;
    private float discount;
    private int paid;

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    /**
     * 卷/章标记(1 为章节, 0 为卷), 阅读器目录中作为起始偏移使用
     */
    public int getStartOffset() {
        // Same value as getChapterIndex, so calling setChapterIndex changes this too.
        return getChapterIndex();
    }

    /**
     * 章节状态, 阅读器目录中作为结束偏移使用(恢复时写回setChapterState)
     */
    public int getEndOffset() {
        // Mirrors getChapterState, so writing the end offset back means calling setChapterState.
        return getChapterState();
    }

    /**
     * 章节内容地址, 目录解析时存放在chapterMd5中
     */
    public String getChapterUrl() {
        // Reads the inherited chapterMd5 field, because no separate URL field exists.
        return getChapterMd5();
    }
}
