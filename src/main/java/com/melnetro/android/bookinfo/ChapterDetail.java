package com.melnetro.android.bookinfo;

/**
 * 电子书章节详细信息
 */
public class ChapterDetail extends ChapterInfo {

    /**
     * Word count, discount and paid all default to 0 until set; discount is a float and has no
     * range check.
     */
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
}
