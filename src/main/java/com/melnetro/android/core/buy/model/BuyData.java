/*
 * Holds the purchase response that BuyDataParser builds from the server JSON: buy type, book ID,
 * price, balance and chapter IDs.
 */
package com.melnetro.android.core.buy.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买返回的数据
 *
 */
public class BuyData {

    private String bookId;
    private String buyType;
    private float price;
    private float balance;
    /**
     * Starts empty and has no setter; it only grows through addChapterId, and getChapterIds
     * returns this same list.
     */
    private List<String> chapterIds = new ArrayList<String>();

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public List<String> getChapterIds() {
        return chapterIds;
    }

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    /**
     * Adds the ID as given, so nothing here filters out duplicates.
     */
    public void addChapterId(String chapterId) {
        chapterIds.add(chapterId);
    }

}
